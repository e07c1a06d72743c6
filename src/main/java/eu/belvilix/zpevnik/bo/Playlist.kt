/*
 * Defines a playlist as a PlaylistId with a timestamp, a name and a song count, plus helpers that
 * convert between playlist forms.
 */
package eu.belvilix.zpevnik.bo

import java.io.Serializable

interface Playlist : PlaylistId, TimeStamped, Serializable {
	val name: String
	val size: Int
}


/**
 * size defaults to 0, so the result reports an empty playlist until a size is passed.
 */
fun PlaylistId.toNamed(name: String, size: Int = 0): Playlist {
    return ImmutablePlaylist(this, name, size)
}

fun Playlist.toImmutable(): ImmutablePlaylist {
    return ImmutablePlaylist(this, ownerId)
}

/**
 * Keeps the playlist and turns each song into its id, in the same order.
 */
fun PlaylistFullyLoaded.asWithIds(): PlaylistWithIds {
    return PlaylistWithIds(
            playlist = this.playlist,
            songs = this.songs.map { it.toId() }
    )
}

/**
 * Returns a sorted copy; the receiver's list is not changed.
 */
fun PlaylistFullyLoaded.sortedWith(comparator: Comparator<in Song>): PlaylistFullyLoaded {
    return copy(songs = songs.sortedWith(comparator))
}

fun PlaylistForList.sortedWith(comparator: Comparator<in IListSong>): PlaylistForList {
    return copy(songs = songs.sortedWith(comparator))
}
