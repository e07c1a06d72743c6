/*
 * Pairs a playlist with list-view songs. It passes every Playlist member on to the wrapped
 * playlist except size, which is the song count.
 */
package eu.belvilix.zpevnik.bo

data class PlaylistForList private constructor(override val playlist: Playlist,
                                               override val songs: List<IListSong>)
    : Playlist by playlist, PlaylistContainer<IListSong> {
    /**
     * toNamed leaves the wrapped size at 0, but size here still counts the songs.
     */
    constructor(playlistId: PlaylistId, name: String, songs: List<IListSong>)
            : this(playlist = playlistId.toNamed(name), songs = songs)

    override val size: Int
        get() = songs.size

    companion object {
        /**
         * merge stores songs.size in the copy too, so the wrapped playlist agrees with the list.
         */
        fun merge(playlist: Playlist, songs: List<Song>): PlaylistForList = PlaylistForList(
                playlist.toImmutable().copy(size = songs.size),
                songs
        )
    }
}
