/*
 * Inflates the song-screen action bar, choosing a by-author or by-name layout from the current
 * author sort, and bind fills its name, author and playlist-position views.
 */
package app.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.settings.SongLabels
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.text.SongContextSettings
import ui.openAuthorSongs

/**
 * Populates the song-screen action bar from [SongContextSettings].
 */
@Suppress("DEPRECATION")
class SongActionBar(private val activity: Activity) {

    /**
     * The layout is picked once at construction, so a later change of sort order needs a new
     * instance.
     */
    val actionBarLayout: ViewGroup =
        activity.layoutInflater.inflate(
            actionBarLayoutFor(ZpevnikApplication.settings.authorSort), null,
        ) as ViewGroup
    private val nameView: TextView = actionBarLayout.findViewById(R.id.name)
    private val authorView: TextView = actionBarLayout.findViewById(R.id.author)
    private val separatorView: TextView = actionBarLayout.findViewById(R.id.separator)
    private val orderView: TextView = actionBarLayout.findViewById(R.id.order)

    /**
     * The author view and separator are shown or hidden together, and tapping the author opens
     * that author's songs. The position is read only after hasPlaylistPosition approves it, which
     * the non-null assertion relies on; the song must be a Song for the cast to succeed.
     */
    fun bind(songContextSettings: SongContextSettings) {
        val songBo = songContextSettings.song as Song
        nameView.text = songBo.name
        val authorName = songBo.authorName
        if (authorName != null) {
            authorView.text = authorName
            authorView.setOnClickListener { openAuthorSongs(activity, authorName) }
            authorView.visibility = View.VISIBLE
            separatorView.visibility = View.VISIBLE
        } else {
            authorView.visibility = View.GONE
            separatorView.visibility = View.GONE
        }
        if (SongLabels.hasPlaylistPosition(songContextSettings)) {
            orderView.visibility = View.VISIBLE
            orderView.text = SongLabels.formatIndex(songContextSettings.position!!)
        } else {
            orderView.visibility = View.GONE
        }
    }

}
