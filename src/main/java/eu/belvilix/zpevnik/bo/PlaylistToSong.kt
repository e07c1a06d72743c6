/*
 * Links one song to one playlist at a mutable position, with an optional comment and page.
 * Construction fails unless both belong to the same owner.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

import java.io.Serializable

data class PlaylistToSong(val playlist: PlaylistId, override val song: ServerId, override var order: Int) : Serializable, Owned, OrderedSong {
    constructor(playlist: PlaylistId, songAtPosition: SongAtPosition): this(playlist, songAtPosition.song, songAtPosition.order)

    var comment: String = ""
    /**
     * Nullable, yet it starts at -1 rather than null.
     */
    var page: Int? = -1

    /**
     * check throws IllegalStateException on an owner mismatch, so no instance ever mixes owners.
     */
    init {
        check(playlist.ownerId == song.ownerId) { "Song ${this.song} cannot be added to playlist ${playlist.id}, different owners - ${this.song.ownerId} vs ${playlist.ownerId}" }
    }

    /**
     * Taken from the playlist. The init check makes it equal to the song's owner.
     */
    override val ownerId: Int
        get() = playlist.ownerId

    override fun toString(): String {
        return "PlaylistToSong [song=${song}, playlist=${playlist}, comment=${comment}, page=${page}]"
    }

    companion object {
        private const val serialVersionUID = -6990544569490162192L
    }
}
