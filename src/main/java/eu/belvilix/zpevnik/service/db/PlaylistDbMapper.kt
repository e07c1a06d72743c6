/*
 * Turns cursor rows into playlist objects. Whole playlist rows become containers with no songs,
 * and playlist-to-song link rows become lightweight links whose playlist and song carry little
 * beyond ids, owner, order, comment and page. Missing dates become the current time through
 * SongDbMapper.formatDateOrNow, and server ids of 0 or less become null. mapPlaylists runs
 * mapPlaylist over every row of a cursor.
 */
package eu.belvilix.zpevnik.service.db

import android.database.Cursor

import com.soywiz.klock.DateTime

import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.util.use

object PlaylistDbMapper {
    fun mapPlaylist(cursor: Cursor): PlaylistContainer<out IListSong> {
        // Songs are not read from this row, so the container always starts with an empty song
        // list.
        return PlaylistContainer(
            id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.PLAYLIST_ID_SELECT)),
            name = cursor.getString(cursor.getColumnIndexOrThrow(Constants.PLAYLIST_NAME_SELECT)),
            songs = emptyList(),
            ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.OWNER_ID)),
            serverId = DbUtil.parseIntId(cursor.getInt(cursor.getColumnIndexOrThrow(Constants.SERVER_ID))),
            createdAt = SongDbMapper.formatDateOrNow(cursor.getString(cursor.getColumnIndexOrThrow(Constants.CREATED_AT))),
            updatedAt = SongDbMapper.formatDateOrNow(cursor.getString(cursor.getColumnIndexOrThrow(Constants.UPDATED_AT)))
        )
    }

    fun mapPlaylistToSongMinimal(cursor: Cursor): PlaylistToSong {
        // One owner id from the link row is shared by the stub playlist and the song reference.
        val ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.OWNER_ID))
        val songBuilder = SongBuilder(
            id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_ID_SELECT)),
            ownerId = ownerId,
            source = KnownSourceType.get(
                cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        Constants.SONG_SOURCE_TYPE
                    )
                )
            )
        )
        // The playlist here is a stub with a blank name, null songs and both times set to now, so
        // only its id and owner come from the row.
        return PlaylistToSong(
            playlist = PlaylistContainer(
                id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.PLAYLIST_TO_SONG_PLAYLIST_ID)),
                name = "",
                songs = null,
                ownerId = ownerId,
                serverId = null,
                createdAt = DateTime.now(),
                updatedAt = DateTime.now()
            ),
            song = songBuilder.buildIdOnly(),
            order = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.PLAYLIST_TO_SONG_ORDER))
        ).also {
            it.comment = cursor.getString(cursor.getColumnIndexOrThrow(Constants.PLAYLIST_TO_SONG_COMMENT))
            it.page = cursor.getInt(cursor.getColumnIndexOrThrow(Constants.PLAYLIST_TO_SONG_ORIGINAL_PAGE))
        }
    }

    fun mapPlaylists(cursor: Cursor) : List<PlaylistContainer<out IListSong>> = cursor.use { it.map { c -> mapPlaylist(c) } }
}
