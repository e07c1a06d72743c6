/*
 * Builds display titles and view tags for songs and authors. Titles come from song objects or from
 * cursor rows holding the song and author name columns, and both go through formatTitle with the
 * author sort order read from AppPreferences. buildSongTitle can drop the author, append the song
 * type, and prefix a playlist number. That number appears only when a position is given and
 * playlist numbering is on in the settings. buildTitleFromSettings also requires a playlist.
 */
package app.settings

import android.content.Context
import android.database.Cursor
import android.view.View
import app.database.DbSchema
import app.database.SortOrder
import app.database.toSortBy
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.text.SongContextSettings
import java.util.Locale

object SongLabels {
  fun setSongTag(
    view: View, song: ServerId) {
    view.setTag(song.idKey())
  }

  fun formatIndex(position: Int): String {
    // Right-aligns the one-based index to width 3. Position 0 gives "  1. " and position 999 gives
    // "1000. "; longer numbers are not cut.
    return String.format(Locale.FRANCE, "%1$3s. ", position + 1)
  }

  fun buildSongTitle(
    context: Context,
    song: IListSong,
    avoidNameFromText: Boolean = false,
    position: Int? = null,
    withAuthor: Boolean = true): String {
    // The sort preference is read from AppPreferences on each call, so a change takes effect on
    // the next title built.
    val sortBy = getSortSettings(context)
    val preName = formatTitle(
      name = song.name,
      nameAuthor = song.authorName,
      order = sortBy.toSortBy()
    )
    // Without the author, the formatted preName is discarded and only the bare name is used.
    var title = if (withAuthor) {
      preName
    } else {
      song.name
    }
    // The type suffix is added only for a full Song with a non-null type, giving for example "Name
    // (TEXT)".
    if (song is Song && avoidNameFromText) {
      song.type?.also {
        title += " (${it.name})"
      }
    }
    if (position != null && ZpevnikApplication.settings.isPlaylistNumbering) {
      title = formatIndex(position) + title
    }
    return title
  }

  fun buildTitleFromSettings(context: Context, songContextSettings: SongContextSettings): String {
    // Throws IllegalStateException with this message when the song is not an IListSong.
    check(songContextSettings.song is IListSong) { "scs.song has to be at least IListSong" }
    // The branches differ only in the position passed. buildSongTitle checks the numbering setting
    // again, so a position alone never adds a number.
    val title = if (hasPlaylistPosition(songContextSettings)) {
      buildSongTitle(context, songContextSettings.song, false, songContextSettings.position, true)
    } else {
      buildSongTitle(context, songContextSettings.song, false, null, true)
    }
    return title
  }

  fun buildTitleFromCursor(razeni: SortOrder, cursor: Cursor): String {
    // Both select columns must be in the cursor's projection, or getColumnIndex returns -1 and the
    // read fails.
    val songName = cursor.getString(cursor.getColumnIndex(DbSchema.SONG_NAME_SELECT))
    val authorName = cursor.getString(cursor.getColumnIndex(DbSchema.AUTHOR_NAME_SELECT))
    return formatTitle(songName, authorName, razeni.toSortBy())
  }

  fun getSortSettings(context: Context): SortOrder {
    return AppPreferences(context).authorSort
  }

  fun buildTitleFromCursorWithContext(context: Context, cursor: Cursor): String {
    return buildTitleFromCursor(getSortSettings(context), cursor)
  }

  fun setAuthorTag(view: View, author: Author) {
    view.setTag(author.authorKey())
  }

  fun hasPlaylistPosition(songContextSettings: SongContextSettings): Boolean {
    return songContextSettings.playlist != null
      && ZpevnikApplication.settings.isPlaylistNumbering
      && songContextSettings.position != null
  }
}
