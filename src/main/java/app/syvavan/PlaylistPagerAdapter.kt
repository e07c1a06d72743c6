/*
 * Pages through the songs of one fully loaded playlist held in memory. When the context asks for
 * random order, the song order is shuffled once at construction and again after each refresh. A
 * refresh reloads the playlist from the database, so the page count and order follow the stored
 * playlist.
 */
package app.syvavan

import androidx.fragment.app.FragmentManager
import app.database2.AppDatabase
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.text.SongContextSettings

class PlaylistPagerAdapter(
    fm: FragmentManager,
    songContextSettings: SongContextSettings,
    playlist: PlaylistFullyLoaded
) : SyvaVanAdapter(fm, songContextSettings) {
    private var playlist = playlist
        set(value) {
            field = value
        }

    private val songs
        get() = playlist.songs

    init {
        shuffleIfRandom()
    }

    private fun shuffleIfRandom() {
        if (settings.isRandom) {
            // Shuffles a new list and swaps in a copy of the playlist, so the loaded object is
            // left as it is.
            playlist = playlist.copy(songs = playlist.songs.shuffled())
        }
    }

    override fun refresh() {
        playlist = AppDatabase.getInstance().playlistDao.loadFullyLoaded(playlist.playlist)
        shuffleIfRandom()
        notifyDataSetChanged()
    }

    override fun getCount() = songs.size

    override val isDynamic: Boolean
        get() = false
    override val isPaged: Boolean
        get() = true

    override fun songAt(position: Int): SongContextSettings {
        return settings.toSongAt(songs[position], position)
    }
}
