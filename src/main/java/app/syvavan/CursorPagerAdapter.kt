/*
 * Pages through songs held in a database cursor, chosen from the song context: an author's songs,
 * a playlist's songs or a search result, each optionally in random order. The companion factory
 * builds the cursor, the adapter holds it, and every refresh replaces it. Each page reads its row
 * from the cursor and then loads the full song by id. Every position change triggers a refresh, so
 * the cursor is rebuilt whenever another page is selected.
 */
package app.syvavan

import android.content.Context
import android.database.Cursor
import androidx.fragment.app.FragmentManager
import app.database.CursorMapper
import app.database.SortOrder
import app.database2.AppDatabase
import app.settings.SongLabels
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.text.SongContextSettings

class CursorPagerAdapter(
    mgr: FragmentManager,
    songContextSettings: SongContextSettings,
    private var cursor: Cursor?
) : SyvaVanAdapter(mgr, songContextSettings) {

    /**
     * Moves the shared cursor to the row, takes only the song id from it, then loads the whole
     * song through the song DAO; the cursor must not be null at this point.
     */
    override fun songAt(position: Int): SongContextSettings {
        val cursor = cursor!!
        cursor.moveToPosition(position)
        val songBuilder = CursorMapper.songBaseFromCursor(cursor)
        val song =
            AppDatabase.getInstance().songDao.findById(songBuilder.buildSongId())
        return settings.toSongAt(song, position)
    }

    override fun refresh() {
        // The new cursor is loaded first and the old one is closed inside also, because at that
        // moment the property still holds the previous cursor; a current fragment must exist to
        // supply the context.
        cursor = loadCursor(currentFragment!!.requireContext(), settings).also { cursor?.close() }
        notifyDataSetChanged()
    }

    override fun getCount() = cursor!!.count

    override val isDynamic: Boolean
        get() = true

    override val isPaged: Boolean
        get() = isDynamic

    override fun onPositionChanged(position: Int) {
        refresh()
    }

    companion object CursorFactory {
        /**
         * For example, a context with an author name and random order gets the author rows sorted
         * by RANDOM_AUTHOR, while a context with only a query gets a song search with the stored
         * sort settings.
         */
        fun loadCursor(context: Context, scs: SongContextSettings): Cursor {
            return if (scs.authorName != null) {
                AppDatabase.getInstance().authorDao.let {
                    if (scs.isRandom) {
                        it.queryAuthorRows(scs.authorName!!, SortOrder.RANDOM_AUTHOR)
                    } else {
                        it.queryAuthorRows(scs.authorName!!)
                    }
                }
            } else {
                if (scs.playlist != null) {
                    if (scs.isRandom) {
                        // There is no random query for playlists, so a random playlist context
                        // fails here instead of returning a cursor.
                        throw IllegalStateException("No cursor found for scs: ${scs}")
                    }
                    AppDatabase.getInstance().playlistDao.querySongsCursor(scs.playlist!!.playlist)
                } else {
                    if (scs.authorName != null || scs.playlist != null) {
                        throw IllegalStateException("No cursor found for scs: ${scs}")
                    }
                    if (scs.isRandom) {
                        // The query defaults to an empty string when it is null, and the fulltext
                        // flag comes from the application settings.
                        AppDatabase.getInstance().songDao.searchSongsCursor(
                            scs.query ?: "",
                            SongLabels.getSortSettings(context).toRandom(),
                            searchText = ZpevnikApplication.settings.isFulltextSearch
                        )
                    } else {
                        AppDatabase.getInstance().songDao.searchSongsCursor(
                            scs.query ?: "",
                            SongLabels.getSortSettings(context),
                            searchText = ZpevnikApplication.settings.isFulltextSearch
                        )
                    }
                }
            }
        }
    }
}
