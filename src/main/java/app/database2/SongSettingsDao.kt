/*
 * Persists per-song display settings, namely autoscroll speed, font and font size, keyed by song
 * id, source, owner id and device id. upsert asks exists whether a row with that four-part key is
 * present, then either updates the three value columns or inserts a full row. findSettings reads a
 * single row back through CursorMapper. Each helper takes its database from the base class and
 * passes it to closeDatabase in a finally block.
 */
package app.database2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.CursorMapper
import app.database.DbSchema
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.iface.ServerId

class SongSettingsDao(
    dbSource: SQLiteOpenHelper
) : BaseDao<SongSettings, SongSettings>(dbSource) {
    /**
     * Holds only the three value columns. Key columns are added in insertSettings alone, so an
     * update never alters a row's key.
     */
    private fun toContentValues(settings: SongSettings): ContentValues {
        val values = ContentValues()
        values.put(DbSchema.autoscrollSpeedColumn(), settings.autoscrollSpeed)
        values.put(DbSchema.fontColumn(), settings.font)
        values.put(DbSchema.fontSizeColumn(), settings.fontSize)
        return values
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, and this method turns that into a
     * RuntimeException instead of letting the write fail silently.
     */
    private fun insertSettings(settings: SongSettings) {
        var db: SQLiteDatabase? = null
        try {
            db = writableDb
            val values = toContentValues(settings)
            values.put(DbSchema.deviceIdColumn(), settings.deviceId)
            values.put(DbSchema.songSettingsSongId, settings.song.id)
            values.put(DbSchema.sourceColumn(), settings.song.source.stringName)
            values.put(DbSchema.ownerIdColumn(), settings.ownerId)
            val result: Long = db.insert(DbSchema.settingsTable(), null, values)
            if (result == -1L) {
                throw RuntimeException("result: $result")
            }
        } finally {
            closeDatabase(db)
        }
    }

    /**
     * The where clause uses the same four key columns as exists and findSettings. The count of
     * changed rows is not checked, so no match simply leaves the table as it was.
     */
    private fun updateSettings(settings: SongSettings) {
        var db: SQLiteDatabase? = null
        try {
            db = writableDb
            val values: ContentValues = toContentValues(settings)
            db.update(
                DbSchema.settingsTable(),
                values,"""
                        ${DbSchema.settingsTable()}.${DbSchema.songSettingsSongId} =? AND
                        ${DbSchema.settingsTable()}.${DbSchema.sourceColumn()} = ? AND
                        ${DbSchema.settingsTable()}.${DbSchema.ownerIdColumn()} = ? AND
                        ${DbSchema.settingsTable()}.${DbSchema.deviceIdColumn()} = ?
                        """.trimIndent(),
                arrayOf(
                    settings.song.id,
                    settings.song.source.stringName,
                    settings.ownerId.toString(),
                    settings.deviceId
                )
            )
        } finally {
            closeDatabase(db)
        }
    }

    /**
     * True when any row carries the song id, source, owner id and device id. The cursor and
     * database are released in finally.
     */
    override fun exists(item: SongSettings): Boolean {
        var result = false
        var c: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = readableDatabase
            val query = """
                select * from ${DbSchema.settingsTable()}
                 where
                 ${DbSchema.settingsTable()}.${DbSchema.songSettingsSongId} =? AND
                 ${DbSchema.settingsTable()}.${DbSchema.sourceColumn()} = ? AND
                 ${DbSchema.settingsTable()}.${DbSchema.ownerIdColumn()} = ? AND
                 ${DbSchema.settingsTable()}.${DbSchema.deviceIdColumn()} = ?
            """.trimIndent()
            val args = arrayOf(
                item.song.id, item.song.source.stringName,
                item.ownerId.toString(),
                item.deviceId
            )
            c = db.rawQuery(
                query,
                args
            )
            result = c != null && c.count != 0
        } finally {
            closeCursor(c)
            closeDatabase(db)
        }
        return result
    }

    /**
     * Returns null when no row matches. Otherwise the first row is mapped, and the caller's song
     * key is passed along to CursorMapper.
     */
    fun findSettings(song: ServerId, deviceId: String): SongSettings? {
        var c: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = readableDatabase
            c = db.rawQuery(
                """
                select * from ${DbSchema.settingsTable()}
                where
                ${DbSchema.settingsTable()}.${DbSchema.songSettingsSongId} =? AND
                ${DbSchema.settingsTable()}.${DbSchema.sourceColumn()} = ? AND
                ${DbSchema.settingsTable()}.${DbSchema.ownerIdColumn()} = ? AND
                ${DbSchema.settingsTable()}.${DbSchema.deviceIdColumn()} = ?
            """.trimIndent(),
                arrayOf(song.id, song.source.stringName, song.ownerId.toString(), deviceId)
            )
            return if (c == null || c.count == 0) {
                null
            } else {
                c.moveToFirst()
                CursorMapper.settingsFromCursor(c, song)
            }
        } finally {
            closeCursor(c)
            closeDatabase(db)
        }
    }

    /**
     * Live cursor over every settings row, with no filter and no order; the caller closes it.
     */
    fun queryAllCursor(): Cursor {
        var query = ""
        query += "select *"
        query += " from ${DbSchema.settingsTable()}"
        return readableDatabase.rawQuery(
            query,
            arrayOf()
        )
    }

    /**
     * The existence check runs first and decides the write, so that a second save for the same key
     * becomes an update rather than a second insert.
     */
    override fun upsert(item: SongSettings) {
        if (exists(item)) {
            updateSettings(item)
        } else {
            insertSettings(item)
        }
    }

    /**
     * An empty where clause adds no filter, so every settings row is removed.
     */
    fun deleteAll() {
        writableDb.delete(DbSchema.settingsTable(), "", arrayOf())
    }
}
