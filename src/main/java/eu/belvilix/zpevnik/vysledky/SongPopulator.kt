/*
 * Turns one Song into a list row, like AuthorPopulator does for authors. getView inflates
 * row_song, sets the icon for the song's source on the right, builds the title text through
 * SongLabels, applies the preferred size and tags the view with the song. The type and position
 * given at construction are returned unchanged.
 */
package eu.belvilix.zpevnik.vysledky

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import app.settings.SongIconRenderer
import app.settings.SongLabels
import app.settings.SourceTypeIcons

class SongPopulator(private val song: Song, private val type: SourceType, private val position: Int) : ListPopulator {

    private fun inflateTextView(inflater: LayoutInflater, parent: ViewGroup): TextView {
        return inflater.inflate(R.layout.row_song, parent, false) as TextView
    }

    /**
     * convertView is ignored, so each call inflates a fresh row.
     */
    override fun getView(context: Context, convertView: View?, parent: ViewGroup): TextView {
        val inflater = LayoutInflater.from(parent.context)
        val tv = inflateTextView(inflater, parent)
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                SourceTypeIcons.iconFor(song.source),
                0)
        tv.text = SongLabels.buildSongTitle(context, song, true)
        SongIconRenderer.applySizeFromPrefs(context, tv)
        SongLabels.setSongTag(tv, song)
        return tv
    }

    override fun type(): SourceType {
        return type
    }

    override fun getPosition(): Int {
        return position
    }

    fun getSong(): Song {
        return song
    }

}
