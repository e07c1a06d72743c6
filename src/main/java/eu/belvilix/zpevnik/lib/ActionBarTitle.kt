/*
 * Fills a custom action bar view with the current song's name, an optional author and an optional
 * position number. The layout is inflated once at construction, chosen by the order setting at
 * that moment. update() can then be called again for each song to refresh the same views.
 */
package eu.belvilix.zpevnik.lib

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.displaySongsByAuthorName
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.SongNameUtil

class ActionBarTitle(val activity: Activity) {
	/**
	 * The layout is inflated with a null parent, so the returned view is not attached anywhere
	 * until the caller adds it.
	 */
	val actionBarLayout = activity.getLayoutInflater().inflate(eu.belvilix.zpevnik.lib.actionBarLayout(ZpevnikApplication.settings.order), null) as ViewGroup
	val name: TextView = actionBarLayout.findViewById(R.id.name)
	val author: TextView = actionBarLayout.findViewById(R.id.author)
	val separator: TextView = actionBarLayout.findViewById(R.id.separator)
	val order: TextView = actionBarLayout.findViewById(R.id.order)

	fun update(songContextSettings: SongContextSettings) {
		val song = songContextSettings.song as Song
		name.setText(song.name)
		val authorName = song.authorName
		// Author and separator are shown or hidden together, so no lone separator appears when the
		// song has no author.
		if (authorName != null) {
			author.setText(authorName)
			author.setOnClickListener { displaySongsByAuthorName(activity, authorName) }
			author.setVisibility(View.VISIBLE)
			separator.setVisibility(View.VISIBLE)
		} else {
			author.setVisibility(View.GONE)
			separator.setVisibility(View.GONE)
		}

		if (SongNameUtil.useNumbering(songContextSettings)) {
			order.setVisibility(View.VISIBLE)
			// position is dereferenced with !!, so it must be set whenever useNumbering returns
			// true.
			order.setText(SongNameUtil.formatPosition(songContextSettings.position!!))
		}
		else {
			order.setVisibility(View.GONE)
		}
	}
}
