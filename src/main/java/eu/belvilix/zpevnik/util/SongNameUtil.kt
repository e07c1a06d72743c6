/*
 * Formats song titles for display from a song name, an author name and the user's sort order,
 * which is read from SettingsUtil and converted by toTitleOrder. Titles can come from a database
 * Cursor, an IListSong or a SongContextSettings. An optional playlist position prefix and a type
 * suffix can be added. The tagView overloads store an entity's stringId on a View.
 */
package eu.belvilix.zpevnik.util

import android.content.Context
import android.database.Cursor
import android.view.View

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.Order
import eu.belvilix.zpevnik.service.db.toTitleOrder
import eu.belvilix.zpevnik.text.SongContextSettings

import java.util.Locale

object SongNameUtil {
    fun formatPosition(position: Int): String {
        // Positions are zero-based and shown one-based, right-aligned in three characters: 0 gives
        // "  1. " and 1234 gives "1235. " because the width is not a limit.
        return String.format(Locale.FRANCE, "%1\$3s. ", position + 1)
    }

    fun getOrder(context: Context): Order {
        val settings = SettingsUtil(context)
        return settings.order
    }

    fun getSongTitle(context: Context, cursor: Cursor): String {
        return getSongTitle(getOrder(context), cursor)
    }

    fun tagView(view: View, song: ServerId) {
        view.tag = song.stringId
    }

    fun useNumbering(songContextSettings: SongContextSettings): Boolean {
        // Numbering needs all three: the song is in a playlist, the playlist numbering setting is
        // on, and a position is known.
        return songContextSettings.playlist != null && ZpevnikApplication.settings.playlistNumbering()
                && songContextSettings.position != null
    }

    /**
     * Reads the name and author columns by the select aliases in Constants from the cursor's
     * current row.
     */
    fun getSongTitle(razeni: Order, cursor: Cursor): String {
        return getSongTitle(
            cursor.getString(cursor.getColumnIndex(Constants.SONG_NAME_SELECT)),
            cursor.getString(cursor.getColumnIndex(Constants.AUTHOR_NAME_SELECT)),
            toTitleOrder(razeni))
    }

    fun tagView(view: View, author: Author) {
        view.tag = author.stringId
    }

    @JvmOverloads
    fun getSongTitle(
        context: Context,
        song: IListSong,
        includeType: Boolean = false,
        position: Int? = null,
        sameAuthorHack: Boolean = true
    ): String {
        // Example: with includeType true, type AKORDY and position 2, the result is "  3. " +
        // title + " (AKORDY)".
        var title = getSongTitle(
            song.name,
                song.authorName, toTitleOrder(getOrder(context))
        )
        // With sameAuthorHack false, the ordered name-and-author title is discarded and only the
        // song name is kept, though the type suffix and position prefix still apply.
        if (!sameAuthorHack) {
            title = song.name
        }
        if (song is Song && includeType
                && song.type != null) { //TODO move format to song type
            title += " (" + song.type!!.name + ")"
        }
        return if (position != null) formatPosition(
            position
        ) + title
        else title
    }

    fun getSongTitle(context: Context, songContextSettings: SongContextSettings): String {
        //TODO move checks into SCS
        if(songContextSettings.song !is IListSong){
            // The song must be an IListSong. Titles built from here never include the type.
            throw IllegalStateException("scs.song has to be at least IListSong")
        }
        // Without numbering, null is passed as the position, so no prefix is added.
        return if (useNumbering(songContextSettings)) {
            (songContextSettings.song as IListSong).let {
                getSongTitle(context, it, false, songContextSettings.position)
            }
        } else (songContextSettings.song as IListSong).let {
            getSongTitle(context, it, false, null)
        }
    }
}
