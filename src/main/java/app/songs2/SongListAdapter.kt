/*
 * Backs a searchable song list with a database cursor. Searches run on a background thread, and
 * the last result is kept in currentCursor. Each row is bound from the cursor's current position:
 * a title built for the current sort order, the mapped list song stored as the view's tag, and
 * icons drawn from an icon column. Text sizes come from preferences on each bind, so a changed
 * size shows once rows are rebound.
 */
package app.songs2

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import app.database.CursorMapper
import app.database.DbSchema
import app.database.SortOrder
import app.settings.SongIconRenderer
import app.settings.SongLabels
import app.database2.AppDatabase
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication

class SongListAdapter(
    private val context: Context
) : CursorAdapter(context, null, false) {
    /**
     * Holds the cursor from the most recent search and is replaced on each query.
     */
    private var currentCursor: Cursor? = null

    /**
     * A null constraint is searched as an empty string. The current sort setting is passed with
     * each search, so results follow it. The full-text setting is passed too.
     */
    override fun runQueryOnBackgroundThread(constraint: CharSequence?): Cursor? {
        val query = constraint?.toString() ?: ""
        currentCursor = AppDatabase.getInstance().songDao
            .searchSongsCursor(
                query,
                SongLabels.getSortSettings(context),
                5,
                ZpevnikApplication.settings.isFulltextSearch
            )
        return currentCursor
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // bind basic stuff
        val title = convertToString(cursor)
        // store song
        val song = CursorMapper.listSongFromCursor(cursor)
        view.tag = song
        // title
        val songTitle = view.findViewById<View>(R.id.song_title) as TextView
        songTitle.text = title
        // Applied after the title text is set, to the same TextView that was just filled.
        SongLabels.setSongTag(songTitle, song)
        // icons
        val songIcons = view.findViewById<View>(R.id.song_icons) as TextView
        SongIconRenderer.applySizeFromPrefs(context, songTitle)
        SongIconRenderer.applySizeFromPrefs(context, songIcons)
        // getColumnIndex returns -1 if the icon column is missing, and getInt then throws.
        SongIconRenderer.setSongIcons(
            context,
            songIcons,
            song,
            cursor.getInt(cursor.getColumnIndex(DbSchema.SONG_ICONS_COLUMN))
        )
    }

    /**
     * Only inflates the row; all content is filled in by bindView.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.row_song_icons, parent, false)

    /**
     * Reads the sort setting on every call, so a changed setting shows in the next titles built
     * without recreating the adapter.
     */
    override fun convertToString(cursor: Cursor?): CharSequence {
        val sortOrder: SortOrder = SongLabels.getSortSettings(context)
        return SongLabels.buildTitleFromCursor(sortOrder, cursor!!)
    }
}
