/*
 * Bundles a playlist with its loaded songs, delegating playlist properties to the wrapped playlist
 * while size always follows the song list.
 */
package eu.belvilix.zpevnik.bo

data class PlaylistFullyLoaded private constructor(override val playlist: Playlist, override val songs: List<Song>): Playlist by playlist, PlaylistContainer<Song> {

    constructor(playlistId: PlaylistId, name: String, songs: List<Song>): this(playlistId.toNamed(name, songs.size), songs)

    override val size: Int
        get() = songs.size

    companion object {
        fun merge(playlist: Playlist, songs: List<Song>): PlaylistFullyLoaded {
            // Overwrites the stored size, so a playlist recorded with 5 songs merged with 3
            // reports 3.
            return PlaylistFullyLoaded(playlist.toImmutable().copy(size = songs.size), songs)
        }
    }
}
