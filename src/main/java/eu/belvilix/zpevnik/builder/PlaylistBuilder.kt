/*
 * Holds mutable playlist fields and songs, and builds PlaylistContainer values from them.
 * buildFull needs id and name set and merges in the songs. buildIdOnly needs only id and always
 * gives an empty song list. randomFields and randomSongs fill the builder with generated values,
 * and the generated songs share the builder's ownerId.
 */
package eu.belvilix.zpevnik.builder

import app.random.randomString
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistWithIds
import eu.belvilix.zpevnik.bo.dateTimeNow
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import kotlin.random.Random
import time.Timestamp

data class PlaylistBuilder<T : ServerId>(
        var id: String? = null,
        var serverId: Int? = null,
        var name: String? = null,
        var ownerId: Int = Owner.DEFAULT_OWNER_ID,
        var songs: List<T> = mutableListOf(),
        var createdAt: Timestamp = dateTimeNow(),
        var updatedAt: Timestamp = dateTimeNow()
) {

    /**
     * Throws NullPointerException if id or name is still null.
     */
    fun buildFull(): PlaylistContainer<ServerId> =
            PlaylistWithIds.merge(ImmutablePlaylist(
                    id = id!!,
                    name = name!!,
                    ownerId = ownerId,
                    serverId = serverId,
                    createdAt = createdAt,
                    updatedAt = updatedAt
            ), songs)

    /**
     * The name falls back to "" and the builder's songs are not included.
     */
    fun buildIdOnly(): PlaylistContainer<ServerId> =
            PlaylistWithIds(ImmutablePlaylist(
                    id = id!!,
                    name = name ?: "",
                    ownerId = ownerId,
                    serverId = serverId,
                    createdAt = createdAt,
                    updatedAt = updatedAt
            ), mutableListOf())

    fun randomFields(): PlaylistBuilder<T> {
        id = Random.randomString()
        name = Random.randomString()
        return this
    }

    fun randomSongs(count: Int): List<Song> {
        // Each generated song takes this builder's ownerId, so ownerId must be set before this
        // call.
        val songs: List<Song> = (0 until count).map {
            SongBuilder()
                    .randomFields()
                    .apply { this.ownerId = this@PlaylistBuilder.ownerId }
                    .buildFull()
        }
        // Because of type erasure this cast is not checked at runtime, and the builder's songs are
        // replaced with the generated list.
        @Suppress("UNCHECKED_CAST")
        this@PlaylistBuilder.songs = songs.toMutableList() as MutableList<T>
        return songs
    }
}
