/*
 * Stores per-song display settings (autoscroll speed, font and font size) in SQLite. Each row is
 * keyed by the combination of song id, song source type, owner id and device id. saveOrUpdate
 * first runs exists with that key, then either inserts a full row through save or rewrites only
 * the settings columns through update. get reads one row back for a song and device and hands it
 * to SongDbMapper. Most methods open their database handle inside try and release it, with any
 * cursor, in finally.
 */
package eu.belvilix.zpevnik.service.db.bo

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.ISongSettingsService
import eu.belvilix.zpevnik.service.db.Constants.OWNER_ID
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_AUTOSCROLL_SPEED
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_DEVICE_ID
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_FONT
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_FONT_SIZE
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_SONG_FK
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_TABLE_NAME
import eu.belvilix.zpevnik.service.db.Constants.SONG_SOURCE_TYPE
import eu.belvilix.zpevnik.service.db.SongDbMapper

class SongSettingsDbService(dbSource: SQLiteOpenHelper) :
    AbstractDbService<SongSettings, SongSettings>(dbSource),
    ISongSettingsService {

    /**
     * Holds only the editable settings columns; the key columns are added by save alone, so update
     * never changes a row's identity.
     */
    private fun getContentValues(settings: SongSettings): ContentValues {
        return ContentValues().apply {
            put(SONG_SETTINGS_AUTOSCROLL_SPEED, settings.autoscrollSpeed)
            put(SONG_SETTINGS_FONT, settings.font)
            put(SONG_SETTINGS_FONT_SIZE, settings.fontSize)
        }
    }

    private fun save(settings: SongSettings) {
        var db: SQLiteDatabase? = null
        try {
            db = writableDatabase
            val cv = getContentValues(settings)
            cv.put(SONG_SETTINGS_DEVICE_ID, settings.deviceId)
            cv.put(SONG_SETTINGS_SONG_FK, settings.song.id)
            cv.put(SONG_SOURCE_TYPE, settings.song.source.stringName)
            cv.put(OWNER_ID, settings.ownerId)
            // insert returns the new row id, or -1 when the row could not be written; that case
            // becomes an exception, and finally still closes the database.
            val returnVal = db.insert(SONG_SETTINGS_TABLE_NAME, null, cv)
            if (returnVal == -1L) {
                throw RuntimeException("result: $returnVal")
            }
        } finally {
            closeQuietly(db)
        }
    }

    private fun update(settings: SongSettings) {
        var db: SQLiteDatabase? = null
        try {
            db = writableDatabase
            val cv = getContentValues(settings)
            // Matches the same four key columns as exists and get, with arguments bound in that
            // order; the numeric owner id is bound as text through toString.
            db.update(SONG_SETTINGS_TABLE_NAME, cv, """
                        $SONG_SETTINGS_TABLE_NAME.$SONG_SETTINGS_SONG_FK =? AND
                        $SONG_SETTINGS_TABLE_NAME.$SONG_SOURCE_TYPE = ? AND
                        $SONG_SETTINGS_TABLE_NAME.$OWNER_ID = ? AND
                        $SONG_SETTINGS_TABLE_NAME.$SONG_SETTINGS_DEVICE_ID = ?
            """.trimIndent(),
                arrayOf(
                    settings.song.id,
                    settings.song.source.stringName,
                    settings.ownerId.toString(),
                    settings.deviceId
                )
            )
        } finally {
            closeQuietly(db)
        }
    }

    override fun deleteAll() {
        // An empty condition adds no WHERE clause in SQLiteDatabase.delete, so every settings row
        // is removed.
        writableDatabase.delete(SONG_SETTINGS_TABLE_NAME, "", arrayOf())
    }

    override fun exists(item: SongSettings): Boolean {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = readableDatabase
            cursor = db.rawQuery("""
                select * from $SONG_SETTINGS_TABLE_NAME
                 where
                 $SONG_SETTINGS_TABLE_NAME.$SONG_SETTINGS_SONG_FK =? AND
                 $SONG_SETTINGS_TABLE_NAME.$SONG_SOURCE_TYPE = ? AND
                 $SONG_SETTINGS_TABLE_NAME.$OWNER_ID = ? AND
                 $SONG_SETTINGS_TABLE_NAME.$SONG_SETTINGS_DEVICE_ID = ?
            """.trimIndent(),
                arrayOf(
                    item.song.id,
                    item.song.source.stringName,
                    item.ownerId.toString(),
                    item.deviceId
                )
            )
            // Any matching row counts, so more than one row with the same key still yields true.
            if (cursor != null && cursor.count != 0) {
                return true
            }
        } finally {
            closeQuietly(cursor)
            closeQuietly(db)
        }
        return false
    }

    /**
     * Chooses by the row key: an existing match keeps its key columns and gets new settings
     * values, otherwise a new row carries both key and settings.
     */
    override fun saveOrUpdate(item: SongSettings) {
        if (exists(item)) {
            update(item)
        } else {
            save(item)
        }
    }

    override fun get(song: ServerId, deviceId: String): SongSettings? {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = readableDatabase
            // Unlike exists, the owner id comes from the ServerId passed in, not from a
            // SongSettings object.
            cursor = db.rawQuery("""
                select * from $SONG_SETTINGS_TABLE_NAME
                where
                $SONG_SETTINGS_TABLE_NAME.$SONG_SETTINGS_SONG_FK =? AND
                $SONG_SETTINGS_TABLE_NAME.$SONG_SOURCE_TYPE = ? AND
                $SONG_SETTINGS_TABLE_NAME.$OWNER_ID = ? AND
                $SONG_SETTINGS_TABLE_NAME.$SONG_SETTINGS_DEVICE_ID = ?
            """.trimIndent(),
                arrayOf(
                    song.id,
                    song.source.stringName,
                    song.ownerId.toString(),
                    deviceId
                )
            )
            return if (cursor == null || cursor.count == 0) {
                null
            } else {
                // A new cursor sits before the first row, so it must be moved before the mapper
                // reads columns; the mapped result is built before finally closes the cursor.
                cursor.moveToFirst()
                SongDbMapper.mapSongSettings(cursor, song)
            }
        } finally {
            closeQuietly(cursor)
            closeQuietly(db)
        }
    }

    /**
     * Each read runs a new query over the whole table and returns the cursor open; nothing here
     * closes it or its database, so the caller owns closing it.
     */
    val allCursor: Cursor
        get() = try {
            val db = readableDatabase
            val returnType = "select *"
            db.rawQuery(
                "$returnType from $SONG_SETTINGS_TABLE_NAME",
                arrayOf()
            )
        } finally {
        }
}
