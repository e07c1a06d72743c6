/*
 * Pairs a playlist with its songs' server ids. Playlist properties delegate to the wrapped
 * playlist, while size comes from the id list.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

data class PlaylistWithIds(override val playlist: Playlist, override val songs: List<ServerId>): Playlist by playlist, PlaylistContainer<ServerId> {
    /**
     * toNamed gets no size here, but the size override still reports songs.size.
     */
    constructor(playlistId: PlaylistId, name: String, songs: List<ServerId>): this(playlistId.toNamed(name), songs)

    override val size: Int
        get() = songs.size

    companion object {
        fun merge(playlist: Playlist, songs: List<ServerId>): PlaylistWithIds {
            return PlaylistWithIds(
                    playlist = playlist.toImmutable().copy(size = songs.size),
                    songs = songs
            )
        }
    }
}
