/*
 * Holds one song with its text, musical metadata, a transposition offset, owner and timestamps.
 * Equality and hashing use only id, source and ownerId, so a Song can match any other ServerId
 * with the same three values, such as a SongId. idEquals is a looser check that also ignores the
 * owner. Only step, ownerId and updatedAt can change after construction, and transpose is what
 * changes step.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.music.ToneMod
import java.io.Serializable
import eu.belvilix.zpevnik.util.Tone
import time.Timestamp

/**
 * The equals, hashCode and toString below replace the ones a data class generates, while copy and
 * componentN are still generated from all constructor fields.
 */
data class Song constructor(
        override val id: String,
        override val name: String,
        val authorId: String? = null,
        override val authorName: String? = null,
        val text: String,
        val type: SongType = SongType.NEZNAMY,
        var step: Int = 0,
        override val source: SourceType,
        override var ownerId: Int = DEFAULT_OWNER_ID,
        override val createdAt: Timestamp,
        override var updatedAt: Timestamp,
        override val serverId: Int? = null,
        override val youtube: String? = null,
        val mode: ToneMod = ToneMod.UNKNOWN,
        val key: Tone? = null,
        val bpm: Float? = null,
        val length: Long? = null
) : Owned, TimeStamped, ServerId, IListSong, Serializable {
    /**
     * Equal to any [ServerId] with the same id, source and ownerId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any ServerId is accepted, not only Song, so a Song and a SongId with the same id, source
        // and ownerId are equal in both directions, because SongId's equals checks the same
        // fields.
        if (other !is ServerId) return false

        if (id != other.id) return false
        if (source != other.source) return false
        if (ownerId != other.ownerId) return false

        return true
    }

    /**
     * see [equals]
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + source.hashCode()
        // The hash uses the same three fields as equals, so if ownerId is reassigned while the
        // song is in a hash-based collection, lookups will miss it.
        result = 31 * result + ownerId
        return result
    }


    /**
     * Compares id and source only, ignoring ownerId.
     */
    fun idEquals(id: ServerId?): Boolean {
        if(this === id) return true
        if(id == null) return false

        return this.id == id.id && this.source == id.source
    }

    /**
     * Offsets add up with no bound or wrap, for example step 2 followed by transpose(-3) gives -1.
     */
    fun transpose(semitones: Int){
        step += semitones
    }

    /**
     * The output includes the whole song text, so it can be long.
     */
    override fun toString(): String {
        return "Song(id=$id, name=$name, authorId=$authorId, authorName=$authorName, " +
                "text=$text, type=$type, step=$step, source=$source, ownerId=$ownerId, " +
                "createdAt=$createdAt, updatedAt=$updatedAt, " +
                "serverId=$serverId, youtube=$youtube, mode=$mode, key=$key, bpm=$bpm, " +
                "length=$length)"
    }
}
