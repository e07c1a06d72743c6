/*
 * Holds the context in which one song is shown: the song itself plus, optionally, the playlist,
 * author name, list position, random flag and search query it was picked from. Named factories in
 * the companion build each context, and the copy helpers derive neighbours or repositioned
 * variants from it. putExtras and toBundle write the context out, and fromBundle rebuilds it,
 * reloading any playlist through the database. withUpdatedPosition re-reads the song's index from
 * the database after the sort order changes.
 */
package eu.belvilix.zpevnik.text

import android.content.Intent
import android.os.Bundle
import app.database2.AppDatabase
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.iface.ServerId
import app.settings.IntentKeys
import app.settings.getPlaylistFromBundle
import app.settings.getSongFromBundle
import app.settings.putSong
import app.settings.putSongToBundle
import app.database.SortOrder

/**
 * Information to show single song
 *
 * * single song - only `song` is set, everything else is null
 * * song in playlist - `playlist` is non-null
 * * song in author's songs - `authorName` is non-null
 *
 */
data class SongContextSettings private constructor(
    /**
     * selected song
     */
    val song: ServerId,
    /**
     * selected playlist where was the song
     */
    val playlist: PlaylistContainer<out ServerId>? = null,
    /**
     * author name whose songs the song was selected from
     */
    val authorName: String? = null,
    /**
     * position of the selected song
     */
    val position: Int? = null,

    /**
     * song selected in random sequence
     */
    val isRandom: Boolean = false,

    /**
     * query in my songs
     */
    val query: String? = null
) {
    /**
     * Writes only the fields that are set: null fields and a false random flag leave no key, so a
     * reader must treat a missing key as null or false. The song is written last, through putSong.
     */
    fun putExtras(intent: Intent) {
        this.playlist?.let {
            intent.putExtra(IntentKeys.playlistExtra, it.playlist)
        }
        if (this.isRandom) {
            intent.putExtra(IntentKeys.randomSongExtra, true)
        }
        this.authorName?.let {
            intent.putExtra(IntentKeys.authorNameExtra, it)
        }
        this.position?.let {
            intent.putExtra(IntentKeys.positionExtra, it)
        }
        this.query?.let {
            intent.putExtra("query", it)
        }
        intent.putSong(this.song)
    }

    /**
     * Uses the same keys as putExtras, so fromBundle can read the result. Position and author name
     * go in as Serializable values, which is why fromBundle reads position with getSerializable.
     * It fills and returns the given bundle, or a new one by default.
     */
    fun toBundle(bundle: Bundle = Bundle()): Bundle {
        this.playlist?.let {
            bundle.putSerializable(IntentKeys.playlistExtra, it.playlist)
        }
        if (this.isRandom) {
            bundle.putBoolean(IntentKeys.randomSongExtra, true)
        }
        this.authorName?.let {
            bundle.putSerializable(IntentKeys.authorNameExtra, it)
        }
        this.position?.let {
            bundle.putSerializable(IntentKeys.positionExtra, it)
        }
        this.query?.let {
            bundle.putString("query", it)
        }
        bundle.putSongToBundle(this.song)
        return bundle
    }

    /**
     * Prints song, playlist, author name, position and the random flag; the query is not part of
     * the text.
     */
    override fun toString(): String {
        return "SongContextSettings{" +
                "song=" + song +
                ", playlist=" + playlist +
                ", authorName='" + authorName + '\'' +
                ", position=" + position +
                ", random=" + isRandom +
                '}'
    }

    /**
     * Finds the song's index under the given order and returns a copy with that position. With no
     * playlist it asks the song DAO, scoped by authorName, and returns this unchanged when the DAO
     * gives null; with a playlist it asks the playlist DAO.
     */
    fun withUpdatedPosition(order: SortOrder): SongContextSettings =
        if (isLocalQuery) {
            // For example, if the DAO reports index 7, the result keeps every field and has
            // position 7.
            AppDatabase.getInstance().songDao.indexOfSong(this.song, this.authorName, order)?.let {
                this.toSongAt(this.song, it)
            } ?: this
        } else {
            if (this.playlist != null) {
                AppDatabase.getInstance().playlistDao.indexOfSong(this.song, this.playlist).let {
                    this.toSongAt(this.song, it)
                }
            } else {
                this.copy()
            }
        }

    @Suppress("unused")
    fun __toBundle(): Bundle = this.toSong(this.song).toBundle()

    /**
     * copy with the same values
     */
    fun copy(): SongContextSettings = toSong(song)

    /**
     * True whenever no playlist is set, which covers single songs, author lists and my songs
     * alike.
     */
    val isLocalQuery: Boolean
        get() = this.playlist == null

    /**
     * Requires a non-null position, or !! throws; position 3 becomes 4, and all other fields,
     * including isRandom and query, carry over.
     */
    fun nextSong(next: ServerId) = copy(
        song = next,
        // ktlint-disable no-double-bang
        position = position!! + 1
        // ktlint-enable no-double-bang
    )

    /**
     * Same precondition as nextSong; position 3 becomes 2, with nothing stopping it from going
     * below zero.
     */
    fun previousSong(previous: ServerId) = copy(
        song = previous,
        // ktlint-disable no-double-bang
        position = position!! -1
        // ktlint-enable no-double-bang
    )

    /**
     * Replaces both the song and its position, keeping the list context.
     */
    fun toSongAt(song: ServerId, index: Int) = copy(song = song, position = index)

    fun toSong(song: ServerId) = copy(song = song)

    /**
     * Keeps song and position, only setting the random flag.
     */
    fun toRandom() = copy(isRandom = true)

    companion object {
        // The only factory that leaves position null, so nextSong and previousSong throw on its
        // result.
        fun singletonSong(song: ServerId): SongContextSettings =
            SongContextSettings(song, null, null, null, false, null)

        // songs in album
        fun inPlaylist(song: ServerId, playlist: PlaylistContainer<out ServerId>, index: Int?): SongContextSettings =
            SongContextSettings(song, playlist, null, index, false, null)

        // random in album
        fun randomInPlaylist(song: ServerId, playlist: PlaylistContainer<out ServerId>, index: Int?): SongContextSettings =
            SongContextSettings(
                song,
                playlist,
                null,
                index,
                true,
                null
            )

        // songs in author's songs
        fun inAuthors(song: ServerId, authorName: String, index: Int): SongContextSettings =
            SongContextSettings(song, null, authorName, index, false, null)

        // random in author songs
        fun randomInAuthors(song: ServerId, authorName: String, index: Int): SongContextSettings =
            SongContextSettings(
                song,
                null,
                authorName,
                index,
                true,
                null
            )

        // songs in my songs
        fun inMySongs(song: ServerId, index: Int, query: String? = null): SongContextSettings =
            SongContextSettings(
                song,
                null,
                null,
                index,
                false,
                query
            )

        // random in my songs
        fun randomInMySongs(song: ServerId, index: Int): SongContextSettings =
            SongContextSettings(
                song,
                null,
                null,
                index,
                true,
                null
            )

        // Reverses toBundle and putExtras: absent keys give null values and a false random flag.
        fun fromBundle(extras: Bundle): SongContextSettings {
            val playlist = extras.getPlaylistFromBundle()
            // The bundle holds only the playlist, so the full container is loaded from playlistDao
            // before the settings are built.
            val result = SongContextSettings(
                extras.getSongFromBundle(),
                playlist?.let { AppDatabase.getInstance().playlistDao.getFullyLoaded(it) },
                extras.getString(IntentKeys.authorNameExtra),
                extras.getSerializable(IntentKeys.positionExtra) as Int?,
                extras.getBoolean(IntentKeys.randomSongExtra, false),
                extras.getString("query")
            )
            return result
        }
    }
}
