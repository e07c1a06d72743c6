/*
 * Builds playlist objects from the current row of a Cursor, finding each column by its DbSchema
 * name. readPlaylist returns an ImmutablePlaylist. readPlaylistToSong returns a PlaylistToSong
 * link whose playlist and song ids both carry the row's owner id. readPlaylists runs readPlaylist
 * over every row. A missing required column makes getColumnIndexOrThrow throw; only the sort index
 * column may be absent.
 */
package app.database

import android.database.Cursor
import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.ImmutablePlaylistId
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistToSong

object PlaylistCursorMapper {

    fun readPlaylist(cursor: Cursor): Playlist {
        val id = cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_ID))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_NAME))
        val ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_OWNER_ID))
        // A stored server id of 0 or less becomes null.
        val serverId = DbUtils.toNullableInt(cursor.getInt(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_SERVER_ID)))
        // The CursorMapper.run block brings CursorMapper's parseDate extension into scope for the
        // column text.
        val createdAt = CursorMapper.run { cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.CREATED_AT)).parseDate() }
        val updatedAt = CursorMapper.run { cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.UPDATED_AT)).parseDate() }
        // The sort index column is optional in the result set
        val sortIndexColumn = minusOneToNull(cursor.getColumnIndex(DbSchema.PLAYLIST_SORT_INDEX))
        // getColumnIndex returns -1 for an absent column, and minusOneToNull turns that into null,
        // so the sort index falls back to 0.
        val sortIndex = if (sortIndexColumn != null) cursor.getInt(sortIndexColumn) else 0
        return ImmutablePlaylist(
            id,
            ownerId,
            serverId,
            name,
            createdAt,
            updatedAt,
            sortIndex,
        )
    }

    fun readPlaylistToSong(cursor: Cursor): PlaylistToSong {
        // The owner id is used twice: in the playlist id and in the song id.
        val ownerId = cursor.getInt(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_OWNER_ID))
        val songId = cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_TO_SONG_SONG_ID))
        val sourceType = cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.SONG_SOURCE_TYPE))
        // The stored source-type text is resolved to a KnownSourceType before it is used to build
        // the song id.
        val songSource = KnownSourceType.get(sourceType)
        val songPlaylistId = ImmutablePlaylistId(
            cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_TO_SONG_PLAYLIST_ID)),
            ownerId
        )
        // The builder is used only to produce the song id from the id, source and owner, and is
        // then dropped.
        val songId1 = SongBuilder(
            id = songId,
            source = songSource,
            ownerId = ownerId,
        ).buildSongId()
        val sortIndex = cursor.getInt(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_TO_SONG_SORT_INDEX))
        return PlaylistToSong(
            playlist = songPlaylistId,
            songId1,
            sortIndex
        ).apply {
            // comment and page are assigned after construction instead of being passed to the
            // constructor.
            comment = cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_TO_SONG_COMMENT))
            page = cursor.getInt(cursor.getColumnIndexOrThrow(DbSchema.PLAYLIST_TO_SONG_PAGE))
        }
    }

    /**
     * The cursor is closed once all rows are read; mapRows stops when the cursor is exhausted or
     * closed.
     */
    fun readPlaylists(cursor: Cursor): List<Playlist> = cursor.use {
        it.mapRows { c -> readPlaylist(c) }
    }

    /**
     * Only -1 becomes null; any other value, including other negatives, is returned unchanged.
     */
    fun minusOneToNull(i: Int) = if (i == -1) null else i
}
