/*
 * Exposes cursor rows as playlist-to-song links, each built from the current row by the mapper's
 * minimal variant.
 */
package eu.belvilix.zpevnik.service.cursor.list

import android.database.Cursor
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.service.db.PlaylistDbMapper

class PlaylistToSongCursorList(cursor: Cursor): AbstractCursorList<PlaylistToSong>(cursor) {
	override fun map(cursor: Cursor): PlaylistToSong {
		return PlaylistDbMapper.mapPlaylistToSongMinimal(cursor)
	}
}
