/*
 * Supplies author-name suggestions for a text field from a database cursor. Each filter request
 * runs the typed text as a like-query over authors on a background thread. Every row shows the
 * author-name column, which is set when the row view is created and again when it is rebound.
 */
package app.songs2

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import app.database.DbSchema
import app.database2.AppDatabase
import eu.belvilix.zpevnik.R

class AuthorSuggestionAdapter(
    context: Context,
) : CursorAdapter(context, null, false) {
    /**
     * A null constraint is queried as an empty string, so clearing the field still returns a
     * cursor.
     */
    override fun runQueryOnBackgroundThread(constraint: CharSequence?): Cursor {
        val query = constraint?.toString() ?: ""
        val db = AppDatabase.getInstance()
        return db.authorDao.queryAuthorsLike(query)
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val tv = view as TextView
        val title = convertToString(cursor)
        tv.text = title.toString()
    }

    /**
     * Sets the text here as well as in bindView, so a fresh row shows its name even before it is
     * bound.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val rowView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_song,
                parent,
                false,
            ) as TextView
        val title = convertToString(cursor)
        rowView.text = title.toString()
        return rowView
    }

    /**
     * Throws if the cursor is null or lacks the author-name column.
     */
    override fun convertToString(cursor: Cursor?): CharSequence =
        cursor!!.getString(
            cursor.getColumnIndexOrThrow(DbSchema.AUTHOR_NAME_SELECT),
        )
}
