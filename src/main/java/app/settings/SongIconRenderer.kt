/*
 * Fills a TextView with icon-font glyphs and a source-type drawable for a song or playlist row.
 * The private icon helpers collect string resource ids for the list, ownership, lock and YouTube
 * glyphs. applyIcons turns those ids into text joined by non-breaking spaces and drawn in the
 * Material Design Icons typeface. The public setters gate all of this on the showListIcons
 * setting. The typeface and the separator load lazily from the application context on first use,
 * and the row text size comes from a stored preference name mapped to sp.
 */
package app.settings

import android.content.Context
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.util.TypedValue
import android.widget.TextView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Playlist

object SongIconRenderer {
    /**
     * Loaded once on first use and shared by every view, so the application context must be ready
     * by then.
     */
    private val iconTypeface: Typeface by lazy {
        Typeface.createFromAsset(
            ZpevnikApplication.appContext.assets,
            "materialdesignicons-webfont.ttf"
        )
    }
    private val nbsp: String by lazy {
        ZpevnikApplication.appContext.getString(
            R.string.nbsp
        )
    }
    /**
     * Maps a stored preference value to a text size in sp; unknown names get sizeFor's fallback of
     * 16.
     */
    private val sizeMap: Map<String, Int> = mapOf(
        Pair("male", 16),
        Pair("male-stredni", 24),
        Pair("stredni", 32),
        Pair("stredni-velke", 40),
        Pair("velke", 48)
    )

    private fun playlistIcons(playlist: Playlist): MutableList<Int> {
        val me = ZpevnikApplication.settings.ownerId
        val ret: MutableList<Int> = ArrayList<Int>()
        val owned = playlist.ownerId
        // An item with the default owner id, shown to a user with a real id, gets the question
        // glyph. Otherwise an item not owned by the user, and not default-owned, gets the lock. At
        // most one of the two is added.
        if (owned == Owner.Companion.DEFAULT_OWNER_ID && me != Owner.Companion.DEFAULT_OWNER_ID) {
            ret.add(R.string.mdi_account_question)
        } else if (!playlist.isOwnedOrDefault()) {
            ret.add(R.string.mdi_lock)
        }
        return ret
    }

    /**
     * Clears the text when icons are off or the list is empty, so a reused view keeps no earlier
     * glyphs. The typeface is set only when there is something to draw.
     */
    private fun applyIcons(context: Context, view: TextView, icons: MutableList<Int>) {
        if (!ZpevnikApplication.settings.showListIcons) {
            view.text = ""
        } else if (icons.isEmpty()) {
            view.text = ""
        } else {
            view.typeface = iconTypeface
            val icons = icons.map { context.getString(it) }
            // Example: ids for the list and YouTube glyphs give two characters joined by a
            // non-breaking space, so they never wrap apart.
            view.text = icons.joinToString(separator = nbsp)
        }
    }

    private fun songIcons(
        song: IListSong,
        showList: Boolean,
        checkOwner: Boolean
    ): MutableList<Int> {
        val ret: MutableList<Int> = ArrayList<Int>()
        // Glyphs are added in a fixed order: list, then ownership, then YouTube.
        if (showList) {
            ret.add(R.string.mdi_list)
        }

        if (checkOwner) {
            val me = ZpevnikApplication.settings.ownerId
            val owned = song.ownerId
            if (owned == Owner.Companion.DEFAULT_OWNER_ID && me != Owner.Companion.DEFAULT_OWNER_ID) {
                ret.add(R.string.mdi_account_question)
            } else if (!song.isOwnedOrDefault()) {
                ret.add(R.string.mdi_lock)
            }
        }
        if (song.youtube != null) {
            ret.add(R.string.mdi_youtube)
        }
        return ret
    }

    fun setSongIcons(
        context: Context,
        view: TextView,
        song: IListSong,
        position: Int
    ) {
        // This early exit also skips setting the source drawable, so whatever drawable the view
        // had stays.
        if (!ZpevnikApplication.settings.showListIcons) view.text = ""
        else {
            // Only rows after the first (position > 0) get the list glyph, and the owner checks
            // always run here.
            applyIcons(context, view, songIcons(song, position > 0, true))
            // The source icon goes in the right slot, and 0 for the other slots leaves them
            // without a drawable.
            view.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                SourceTypeIcons.iconFor(song.source),
                0
            )
        }
    }

    fun setPlaylistIcons(
        context: Context,
        view: TextView,
        playlist: Playlist,
        position: Int
    ) {
        applyIcons(context, view, playlistIcons(playlist))
    }

    fun setListSongIcons(
        context: Context,
        view: TextView,
        song: IListSong
    ) {
        if (!ZpevnikApplication.settings.showListIcons) view.text = ""
        else {
            // Only this setter applies the preferred text size. It skips the list glyph and the
            // owner checks, so only the YouTube glyph can appear.
            applySizeFromPrefs(context, view)
            applyIcons(context, view, songIcons(song, false, false))
            view.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                SourceTypeIcons.iconFor(song.source),
                0
            )
        }
    }

    fun applySizeFromPrefs(context: Context, view: TextView) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key and a stored null both end up as "male", which is 16 sp.
        val name = prefs.getString("zpevnik_velikost_seznamu", "male")
        setTextSizeByName(name ?: "male", view)
    }

    /**
     * Example: "stredni" gives 32, and an unknown name gives the fallback of 16.
     */
    private fun sizeFor(name: String, fallback: Int = 16): Int =
        sizeMap.get(name) ?: fallback

    private fun setTextSizeByName(name: String, view: TextView) {
        val size = sizeFor(name)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }
}
