/*
 * Builds song objects from cursor rows through SongBuilder in layers. mapSongMinimal reads ids,
 * names, type, source, owner and server id. mapList adds the YouTube column for list entries, and
 * mapSong adds text, step, dates, tempo, length, key and mode for a full song. Owners and
 * per-device song settings have their own mappers, and mapSongs maps every row of a cursor. Each
 * lookup uses getColumnIndexOrThrow, so the query must select every column the chosen mapper
 * reads.
 */
package eu.belvilix.zpevnik.service.db

import android.database.Cursor

import com.soywiz.klock.DateTime

import eu.belvilix.zpevnik.bo.Duration
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.music.ToneMod
import eu.belvilix.zpevnik.util.Tone
import eu.belvilix.zpevnik.util.toDateTime
import eu.belvilix.zpevnik.util.use

object SongDbMapper {
    private fun mapList(cursor: Cursor): SongBuilder {
        return mapSongMinimal(cursor).apply {
            youtube = cursor.getString(cursor.getColumnIndexOrThrow(Constants.YOUTUBE))
        }
    }

    private fun parseFloatOrNull(s: String?) = s?.toFloat() ?: 0f

    /**
     * A null string, or a null result from toDateTime, gives the current time.
     */
    fun formatDateOrNow(s: String?): DateTime = s?.toDateTime() ?: DateTime.now()

    /**
     * List entries leave out the text, dates and music fields that mapSong fills.
     */
    fun mapForList(cursor: Cursor): IListSong = mapList(cursor).buildList()

    fun mapOwner(cursor: Cursor): Owner {
        return Owner(
            ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.OWNER_TABLE_ID)),
            email = cursor.getString(cursor.getColumnIndexOrThrow(Constants.OWNER_EMAIL)),
            firstName = cursor.getString(cursor.getColumnIndexOrThrow(Constants.OWNER_FIRST_NAME)),
            lastName = cursor.getString(cursor.getColumnIndexOrThrow(Constants.OWNER_LAST_NAME))
        )
    }

    /**
     * Starts from the list fields, then fills the full-song fields before buildFull.
     */
    fun mapSong(cursor: Cursor): Song = mapList(cursor).apply {
        text = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_TEXT))
        step = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SONG_STEP))
        createdAt = formatDateOrNow(cursor.getString(cursor.getColumnIndexOrThrow(Constants.CREATED_AT)))
        updatedAt = formatDateOrNow(cursor.getString(cursor.getColumnIndexOrThrow(Constants.UPDATED_AT)))
        // a missing, unparseable or zero BPM is stored as null
        bpm = cursor.getString(cursor.getColumnIndexOrThrow(Constants.BPM))?.toFloatOrNull()?.takeIf { it != 0f }
        // LENGTH is read as a whole number of seconds.
        length = Duration.fromSeconds(cursor.getInt(cursor.getColumnIndexOrThrow(Constants.LENGTH)))
        key = Tone.fromIndexOrNull(cursor.getInt(cursor.getColumnIndexOrThrow(Constants.KEY)))
        mode = ToneMod.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(Constants.MOD)))
    }.buildFull()

    fun mapSongMinimal(cursor: Cursor): SongBuilder {
        return SongBuilder().apply {
            id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_ID_SELECT))
            name = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_NAME_SELECT))
            authorId = cursor.getString(cursor.getColumnIndexOrThrow(Constants.AUTHOR_ID_SELECT))
            authorName = cursor.getString(cursor.getColumnIndexOrThrow(Constants.AUTHOR_NAME_SELECT))
            type = SongType.map(cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_TYPE)))
            source = KnownSourceType.get(cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SOURCE_TYPE)))
            ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.OWNER_ID))
            // A server id of 0 or below is kept as null.
            serverId = DbUtil.parseIntId(cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SERVER_ID)))
        }
    }

    /**
     * A given id is used as the song reference as is. Otherwise one is built from the settings
     * row's song foreign key, source and owner. Autoscroll speed and font size are read as text
     * and parsed with toInt, which throws on null or non-numeric text.
     */
    fun mapSongSettings(cursor: Cursor, id: ServerId? = null): SongSettings = SongSettings(
        songId = (id ?: SongBuilder().apply {
            this.id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_SONG_FK))
            source = KnownSourceType.get(cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SOURCE_TYPE)))
            ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.OWNER_ID))
        }.buildIdOnly()),
        deviceId = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_DEVICE_ID)),
        autoscrollSpeed = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_AUTOSCROLL_SPEED)).toInt(),
        font = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_FONT)),
        fontSize = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SETTINGS_FONT_SIZE)).toInt()
    )

    /**
     * Every row becomes a full Song, so the query must select the columns mapSong reads, including
     * the YouTube column.
     */
    fun mapSongs(cursor: Cursor): List<Song> {
        return cursor.use { it.map { c -> mapSong(c) } }
    }
}
