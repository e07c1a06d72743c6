/*
 * Sets the text size of list text views from a stored preference and fills icon text views with
 * strings drawn in an icon font loaded from assets. Callers pass a song or a playlist container.
 * songFlags or playlistFlags turns it into a list of string resource ids, and the private setIcons
 * resolves and joins those ids. Song rows also get a right-hand compound drawable chosen by
 * SourceTypeAndroidUtil from the song's source. The typeface and the nbsp separator are loaded
 * lazily through ZpevnikApplication.appContext, so that context must be ready before the first
 * non-empty icon list is shown.
 */
package eu.belvilix.zpevnik.util

import android.content.Context
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.util.TypedValue
import android.widget.TextView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.PlaylistContainer

object ListTextViewUtil {

    /**
     * Maps preference values to sizes in sp, for example "stredni" to 32 and "velke" to 48.
     */
    private val fontNameToSize = mapOf(
        "male" to MALE,
        "male-stredni" to 24,
        "stredni" to 32,
        "stredni-velke" to 40,
        "velke" to 48
    )

    /**
     * A name missing from the map falls back to defaultSize, which is MALE (16 sp) unless the
     * caller passes another value.
     */
    private fun getFontSizeByName(s: String, defaultSize: Int = MALE) : Int {
        return fontNameToSize[s] ?: defaultSize
    }

    /**
     * Smallest size in sp, also used for unknown names and as the preference default.
     */
    const val MALE = 16
    /**
     * Loaded from assets on first access, then reused for every icon view.
     */
    private val typeface: Typeface by lazy {
        Typeface.createFromAsset(
            ZpevnikApplication.appContext.assets,
            "materialdesignicons-webfont.ttf")
    }

    /**
     * &nbsp;
     */
    private val nbsp: String by lazy {
        ZpevnikApplication.appContext.getString(R.string.nbsp)
    }

    /**
     * The size is applied in sp, so the system font scale changes the final pixel size as well.
     */
    private fun setListTextView(sizeName: String, view: TextView) {
        val size = getFontSizeByName(sizeName)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    /**
     * Reads "zpevnik_velikost_seznamu" from the default shared preferences. A missing key and a
     * null value both become "male", which gives 16 sp.
     */
    fun setListTextView(context: Context, view: TextView) {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val sizeName = defaultSharedPreferences.getString("zpevnik_velikost_seznamu", "male") ?: "male"
        setListTextView(sizeName, view)
    }

    /**
     * Playlist rows show only the ownership flag: no list or YouTube icon.
     */
    fun setIcons(context: Context, icons: TextView, playlist: PlaylistContainer<out IListSong>,
                 pos: Int) {
        setIcons(context, icons, playlistFlags(playlist))
    }

    /**
     * An empty list clears the text but leaves the view's typeface as it was. Otherwise each id is
     * resolved and the results are joined with nbsp, so [mdi_list, mdi_youtube] becomes two icon
     * strings with one separator between them.
     */
    private fun setIcons(context: Context, view: TextView, list: List<Int>) {
        if (list.isEmpty()) {
            view.text = ""
        } else {
            view.typeface = typeface
            view.text = list.joinToString(nbsp) { context.getString(it) }
        }
    }

    /**
     * position > 0 adds the list icon, so row 0 never gets it and row 3 does. The owner check
     * always runs here.
     */
    fun setIcons(context: Context, songIcons: TextView, song: IListSong, position: Int) {
        setIcons(context, songIcons, songFlags(song, position > 0, true))
        songIcons.setCompoundDrawablesWithIntrinsicBounds(
                /* left = */ 0,
                /* top = */ 0,
                /* right = */ SourceTypeAndroidUtil.getIconId(song.source),
                /* bottom = */ 0 )
    }

    /**
     * Flags come out in a fixed order: list, then at most one of account-question or lock, then
     * YouTube.
     */
    private fun songFlags(song: IListSong, list: Boolean, owner: Boolean) : MutableList<Int> {
        val result = mutableListOf<Int>()
        if (list) {
            result.add(R.string.mdi_list)
        }
        if (owner) {
            val myOwnerId = ZpevnikApplication.settings.ownerId
            song.ownerId.let {
                // The account-question icon wins when the song has the default owner but the
                // current user has another owner id. Only when that case does not apply does an
                // unowned song get the lock.
                if (it == Owner.DEFAULT_OWNER_ID && myOwnerId != Owner.DEFAULT_OWNER_ID) {
                    result.add(R.string.mdi_account_question)
                } else if (!song.isOwned()) {
                    result.add(R.string.mdi_lock)
                }
            }
        }
        if (song.youtube != null) {
            result.add(R.string.mdi_youtube)
        }
        return result
    }

    /**
     * Resizes from the preference first. With list and owner both false, only the YouTube flag can
     * appear.
     */
    fun setInsidePlaylistIcons(context: Context, songIcons: TextView, song: IListSong) {
        setListTextView(context, songIcons)
        setIcons(context, songIcons, songFlags(song, false, false))
        songIcons.setCompoundDrawablesWithIntrinsicBounds(
            /* left = */ 0,
            /* top = */ 0,
            /* right = */ SourceTypeAndroidUtil.getIconId(song.source),
            /* bottom = */ 0 )
    }

    /**
     * Applies the same owner rule as songFlags to the container, so the result holds at most one
     * id.
     */
    private fun playlistFlags(container: PlaylistContainer<out IListSong>) : MutableList<Int> {
        val result = mutableListOf<Int>()
        val myOwnerId = ZpevnikApplication.settings.ownerId
        container.ownerId.let {
            if (it == Owner.DEFAULT_OWNER_ID && myOwnerId != Owner.DEFAULT_OWNER_ID) {
                result.add(R.string.mdi_account_question)
            } else if (!container.isOwned()) {
                result.add(R.string.mdi_lock)
            }
        }
        return result
    }
}
