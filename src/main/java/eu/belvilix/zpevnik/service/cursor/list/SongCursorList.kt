/*
 * Maps cursor rows to songs and records the row index of each song handed out by get.
 */
package eu.belvilix.zpevnik.service.cursor.list

import android.database.Cursor
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.db.SongDbMapper

class SongCursorList(cursor: Cursor): AbstractCursorList<Song>(cursor) {
	// positions of the songs already loaded through get
	private val positions = hashMapOf<Song, Int>()

	override fun map(cursor: Cursor): Song {
		return SongDbMapper.mapSong(cursor)
	}

	override operator fun get(index: Int): Song {
		cursor.moveToPosition(index)
		return map(cursor).apply {
			positions[this] = index
		}
	}

	/**
	 * Songs never fetched through get give -1, even if some row holds them.
	 */
	override fun indexOf(element: Song): Int {
		return positions[element] ?: -1
	}

	override fun lastIndexOf(element: Song): Int {
		return indexOf(element)
	}

	override fun contains(element: Song): Boolean {
		// On a miss, every row is mapped through get, which also records each song's position.
		return positions.containsKey(element) || (0 until cursor.count).any { get(it) == element }
	}

	override fun containsAll(elements: Collection<Song>): Boolean {
		return elements.all { contains(it) }
	}
}
