/*
 * Exposes cursor rows as song settings, each built from the current row by the song database
 * mapper.
 */
package eu.belvilix.zpevnik.service.cursor.list

import android.database.Cursor
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.service.db.SongDbMapper

class SongSettingsCursorList(cursor: Cursor): AbstractCursorList<SongSettings>(cursor) {
	override fun map(cursor: Cursor): SongSettings {
		return SongDbMapper.mapSongSettings(cursor)
	}
}
