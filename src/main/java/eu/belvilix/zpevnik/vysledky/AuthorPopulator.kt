/*
 * Turns one Author into a list row. getView inflates row_author as a TextView, shows the author's
 * name, puts the icon for the author's source on the right, sizes it from preferences and tags the
 * view with the author. The type and position passed in at construction are returned unchanged.
 */
package eu.belvilix.zpevnik.vysledky

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.SourceType
import app.settings.SongIconRenderer
import app.settings.SongLabels
import app.settings.SourceTypeIcons

class AuthorPopulator(private val author: Author, private val type: SourceType, private val position: Int) : ListPopulator {

    override fun type(): SourceType {
        return type
    }

    override fun getPosition(): Int {
        return position
    }

    override fun getView(context: Context, convertView: View?, parent: ViewGroup): TextView {
        // A new row is inflated on every call; convertView is never reused.
        val inflater = parent.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tv = inflater.inflate(R.layout.row_author, parent, false) as TextView
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                SourceTypeIcons.iconFor(author.source),
                0)
        tv.text = author.name
        SongIconRenderer.applySizeFromPrefs(context, tv)
        SongLabels.setAuthorTag(tv, author)
        return tv
    }

    fun getAuthor(): Author {
        return author
    }
}
