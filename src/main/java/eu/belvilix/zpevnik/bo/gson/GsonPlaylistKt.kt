/*
 * Extension functions that convert playlists both ways between a PlaylistContainer and
 * GsonPlaylist, with date and timestamp conversion on each side.
 */
@file:JvmName("GsonPlaylistKt")

package eu.belvilix.zpevnik.bo.gson

import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistWithIds
import eu.belvilix.zpevnik.bo.iface.ServerId
import time.toDate
import time.toTimestamp

/**
 * Songs are mapped one by one in list order.
 */
fun PlaylistContainer<out ServerId>.toGsonPlaylist() =
        GsonPlaylist(this.playlist.id, this.playlist.name,
                this.songs.map { it.toGsonSongId() }, this.playlist.ownerId,
                playlist.createdAt.toDate(), playlist.updatedAt.toDate(),
                playlist.serverId)

/**
 * Each song id is cast to ServerId, so any other result throws ClassCastException.
 */
fun GsonPlaylist.toPlaylist() = PlaylistWithIds(
        ImmutablePlaylist(id, ownerId, serverId, name, createdAt.toTimestamp(), updatedAt.toTimestamp()),
        songs.map { it.toSongId() as ServerId })

/**
 * The copy keeps id, name, owner and serverId. Its songs list is empty, and both dates reset to
 * now.
 */
fun GsonPlaylist.withoutSongs() = GsonPlaylist(id, name, ownerId = ownerId, serverId = serverId)
