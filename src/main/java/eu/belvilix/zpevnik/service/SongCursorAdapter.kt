/*
 * Shows songs from a cursor as list rows and supplies filtered cursors for a search view. Rows are
 * inflated in newView and filled in bindView, which maps each row to a song object and keeps it in
 * the view tag. Filtering goes through runQueryOnBackgroundThread, and its last cursor is kept so
 * that close can release it together with the adapter's current cursor.
 */
package eu.belvilix.zpevnik.service

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cursoradapter.widget.CursorAdapter

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.DbUtil
import eu.belvilix.zpevnik.service.db.SongDbMapper
import eu.belvilix.zpevnik.util.ListTextViewUtil
import eu.belvilix.zpevnik.util.SongNameUtil

/**
 * Starts with no cursor and without auto-requery; cursors arrive later through filtering or from
 * the caller.
 */
class SongCursorAdapter(val context: Context) : CursorAdapter(context, null, false) {

    private var currentCursor: Cursor? = null

    override fun bindView(view: View, context: Context, cursor: Cursor) {

        val displayName = convertToString(cursor)
        val song = SongDbMapper.mapForList(cursor)
        // The mapped song is stored on the row view so it can be read back from the view later.
        view.tag = song

        val titleView = (view.findViewById(R.id.song_title) as TextView).apply {
            text = displayName
            SongNameUtil.tagView(this, song)
        }

        val iconsView = view.findViewById(R.id.song_icons) as TextView
        arrayOf(titleView, iconsView).forEach { ListTextViewUtil.setListTextView(context, it) }
        // The icons also depend on the row's playlist count column, which every cursor given to
        // this adapter must contain.
        ListTextViewUtil.setIcons(context, iconsView, song,
                cursor.getInt(cursor.getColumnIndex(Constants.SONG_PLAYLIST_COUNT)))
    }

    fun close() {
        DbUtil.closeQuietly(cursor)
        DbUtil.closeQuietly(currentCursor)
    }

    override fun convertToString(cursor: Cursor?): CharSequence {
        // The title format follows the order setting, read from context on each call; the cursor
        // must be non-null.
        return SongNameUtil.getSongTitle(SongNameUtil.getOrder(context), cursor!!)
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.row_song_icons, parent, false)
    }

    override fun runQueryOnBackgroundThread(constraint: CharSequence?): Cursor? {
        // A null constraint searches with an empty filter string.
        val filter = constraint?.toString() ?: ""

        currentCursor = AbstractActivity.getLocalService(context).songService.searchForSearchView(filter,
                SongNameUtil.getOrder(context),
                5,
                ZpevnikApplication.settings.isFulltext)
        return currentCursor
    }
}
