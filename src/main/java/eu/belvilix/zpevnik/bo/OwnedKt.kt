/*
 * Extension helpers that return copies of playlists, songs and playlist-to-song links with the
 * owner id replaced; the receivers are left as they are.
 */
@file:JvmName("OwnedKt")

package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

fun PlaylistId.fixIdOwner(ownerId: Int): ImmutablePlaylistId = ImmutablePlaylistId(this.id, ownerId, this.serverId)

@Suppress("UNCHECKED_CAST")
fun <T : ServerId> PlaylistContainer<T>.fixOwner(ownerId: Int): PlaylistContainer<T> = when (this) {
    is PlaylistFullyLoaded -> copy(playlist = playlist.toImmutable().copy(ownerId = ownerId)) as PlaylistContainer<T>
    is PlaylistForList -> copy(playlist = playlist.toImmutable().copy(ownerId = ownerId)) as PlaylistContainer<T>
    is PlaylistWithIds -> copy(playlist = playlist.toImmutable().copy(ownerId = ownerId)) as PlaylistContainer<T>
    else -> throw IllegalStateException("cannot fix owner for $this")
}

fun Song.fixOwner(ownerId: Int) = this.copy(ownerId = ownerId)

/**
 * Both the playlist id and the song id get the new owner.
 */
fun PlaylistToSong.fixOwner(ownerId: Int) = this.copy(playlist = this.playlist.fixIdOwner(ownerId), song = this.song.toId().copy(ownerId = ownerId))

/**
 * Owner.isReal treats this value, like every id of 0 or below, as not real.
 */
val DEFAULT_OWNER_ID = -1
