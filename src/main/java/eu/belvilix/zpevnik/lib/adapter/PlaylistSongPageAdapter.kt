/*
 * Pages through a playlist's songs, loading them from the database if the container arrives
 * without them and shuffling them when the settings ask for random play. Construction and refresh
 * both load and then reshuffle, so getCount and getScsAt read the current order. Each page gets
 * settings bound to the song at that index.
 */
package eu.belvilix.zpevnik.lib.adapter

import androidx.fragment.app.FragmentManager

import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.toList
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.Preconditions

class PlaylistSongPageAdapter(
        fm: FragmentManager,
        songContextSettings: SongContextSettings,
        private var playlist: PlaylistContainer<out IListSong>
): SongPageAdapter(fm, songContextSettings) {

    init {
        Preconditions.checkNotNull(songContextSettings, "songContextSettings")
        Preconditions.checkNotNull(playlist, "playlist")
        // songs() asserts the list is non-null, so the songs are loaded here before any page is
        // requested.
        if(playlist.songs == null) {
            DbServiceFactory.getInstance().playlistService.loadSongs(playlist)
        }

        randomizeIfNeeded()
    }

    private fun randomizeIfNeeded() {
        if(initialScs.isRandom) {
            // Shuffles a copy of the list, then replaces playlist with the container that toList
            // builds from that copy.
            val shuffled = playlist.songs!!.toMutableList().apply { shuffle() }
            playlist = playlist.toList(shuffled)
        }
    }
    private fun songs() = playlist.songs!!

    override fun getCount(): Int {
        return songs().size
    }

    /**
     * Each list item must also implement ServerId, or this cast throws.
     */
    override fun getScsAt(position: Int): SongContextSettings =
            initialScs.toSongAt(songs().get(position) as ServerId, position)

    /**
     * Reloads into the current container, reshuffles if random, and notifies the pager so the
     * pages are rebuilt.
     */
    override fun refresh() {
        DbServiceFactory.getInstance().playlistService.loadSongs(playlist)
        randomizeIfNeeded()
        notifyDataSetChanged()
    }

    override fun canDelete() = false

    override fun canRefresh() = true

    override fun delete(position: Int) {
        //do nothing
    }
}
