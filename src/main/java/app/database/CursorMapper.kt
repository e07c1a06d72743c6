/*
 * Turns the row an Android Cursor currently points at into songs, list entries, owners and song
 * settings. Columns are found by name with getColumnIndexOrThrow, so a query that lacks a needed
 * column fails with IllegalArgumentException. Song reading is layered: songBaseFromCursor fills
 * identity, author, type, source and owner fields into a SongBuilder, builderFromCursor adds the
 * youtube column, and songFromCursor or listSongFromCursor finish and build from that. Only
 * songsFromCursor works on more than one row; it maps them through mapRows and closes the cursor
 * with use, while the other readers never move or close it.
 */
package app.database

import android.database.Cursor
import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.dateTimeNow
import eu.belvilix.zpevnik.bo.fromSeconds
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.music.ToneMod
import eu.belvilix.zpevnik.util.Tone

object CursorMapper {

    /**
     * Shared start for both the full song and the list entry, so they read the same base columns
     * plus youtube.
     */
    private fun builderFromCursor(cursor: Cursor): SongBuilder {
        return songBaseFromCursor(cursor).apply {
            youtube = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_YOUTUBE))
        }
    }

    fun ownerFromCursor(cursor: Cursor): Owner {
        return Owner(
                cursor.getInt(cursor.getColumnIndexOrThrow(Constants.OWNER_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(Constants.OWNER_EMAIL)),
                cursor.getString(cursor.getColumnIndexOrThrow(Constants.OWNER_FIRST_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(Constants.OWNER_LAST_NAME))
        )
    }

    fun songFromCursor(cursor: Cursor): Song {
        return builderFromCursor(cursor).run{
            text = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_TEXT))
            step = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SONG_STEP))
            createdAt = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_CREATED_AT)).parseDate()
            updatedAt = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_UPDATED_AT)).parseDate()
            // Bpm is stored as text. Unparsable text, null and zero all become null, so "120"
            // gives 120.0f while "0" gives no tempo.
            cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_BPM)).let{ bpm ->
                this.bpm = bpm?.toFloatOrNull()?.let{if(it == 0.0f) null else it}
            }
            // The length column holds whole seconds, which fromSeconds turns into the builder's
            // length value.
            length = fromSeconds(cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SONG_LENGTH)))
            // A song without a key holds NULL (or "null" text written by older versions).
            key = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_KEY))?.toIntOrNull()?.let { Tone.fromIndexOrNull(it) }
            // The mode is stored as an int and converted back by ToneMod.fromInt.
            mode = ToneMod.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SONG_MODE)))
            build()
        }
    }

    // A missing date falls back to the current time
    fun String?.parseDate(): Double {
        return this?.parseDateTime() ?: dateTimeNow()
    }

    fun songBaseFromCursor(cursor: Cursor): SongBuilder {
        return SongBuilder().apply{
            id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_ID))
            name = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_NAME))
            authorId = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_AUTHOR_ID))
            authorName = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_AUTHOR_NAME))
            type = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_TYPE))
                    .let{SongType.map(it)}
            source = KnownSourceType.get(cursor.getString(cursor
                            .getColumnIndexOrThrow(Constants.SONG_SOURCE_TYPE)))
            ownerId =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SONG_OWNER_ID))
            serverId =
                    DbUtils.toNullableInt(
                            cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SONG_SERVER_ID)))
        }
    }

    /**
     * With no songId given, the id is rebuilt from the settings row's song id, source type and
     * owner id through a throwaway SongBuilder, so the query must join those columns. With a
     * songId given, those three columns are not read.
     */
    fun settingsFromCursor(cursor: Cursor, songId: ServerId? = null): SongSettings {
        val songIdFinal = if(songId == null)
            SongBuilder().apply{
                        id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_SONG_ID))
                        source = KnownSourceType.get(cursor.getString(cursor
                                .getColumnIndexOrThrow(Constants.SONG_SOURCE_TYPE)))
                        ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SONG_OWNER_ID))
                    }.buildSongId()
            else songId
        return SongSettings(
            songIdFinal,
            cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_DEVICE_ID)),
            cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_AUTOSCROLL_SPEED)).toInt(),
            cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_FONT_SIZE)).toInt(),
            cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_FONT))
        )
    }

    fun songsFromCursor(cursor: Cursor): List<Song> = cursor.use{
        cursor -> cursor.mapRows { this.songFromCursor(it) }
    }

    /**
     * Builds from the same base and youtube columns as a full song but reads none of the text,
     * step, date, bpm, length, key or mode columns.
     */
    fun listSongFromCursor(cursor: Cursor): IListSong =
        builderFromCursor(cursor).buildListSong()
}
