/*
 * Shows one author name per row, read from the AUTHOR_NAME_SELECT column through convertToString
 * in both newView and bindView. Filtering asks the author service for a new cursor on a background
 * thread, passing the typed constraint.
 */
package eu.belvilix.zpevnik.service

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cursoradapter.widget.CursorAdapter

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory

class AuthorNameCursorAdapter(context: Context) :CursorAdapter(context, null, false) {

  override fun bindView(view: View, context: Context, cursor: Cursor) {
    val authorName = this.convertToString(cursor).toString()
    (view as TextView).text = authorName
  }

  /**
   * getColumnIndexOrThrow throws if the cursor lacks this column, and a null cursor fails the !!
   * check.
   */
  override fun convertToString(cursor: Cursor?): CharSequence = cursor!!.getString(cursor.getColumnIndexOrThrow(Constants.AUTHOR_NAME_SELECT))

  override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
    // The root of row_song must be a TextView, or this cast throws.
    val tv = LayoutInflater.from(parent.context).inflate(R.layout.row_song, parent, false) as TextView
    tv.text = convertToString(cursor).toString()
    return tv
  }

  override fun runQueryOnBackgroundThread(constraint: CharSequence?): Cursor {
    // A null constraint becomes an empty filter string.
    var filter: String? = null
    if (constraint != null) {
      filter = constraint.toString()
    } else {
      if (constraint == null) {
        filter = ""
      }
    }
    return DbServiceFactory.instance!!.authorService.getAuthorNamesCursor(filter!!)
  }

}
