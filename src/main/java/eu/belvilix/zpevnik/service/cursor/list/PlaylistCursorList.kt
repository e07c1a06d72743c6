/*
 * Exposes cursor rows as playlist containers, each built from the current cursor row by the
 * playlist database mapper.
 */
package eu.belvilix.zpevnik.service.cursor.list

import android.database.Cursor
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.service.db.PlaylistDbMapper

class PlaylistCursorList(cursor: Cursor): AbstractCursorList<PlaylistContainer<out IListSong>>(cursor) {
	override fun map(cursor: Cursor): PlaylistContainer<out IListSong> {
		return PlaylistDbMapper.mapPlaylist(cursor)
	}
}
