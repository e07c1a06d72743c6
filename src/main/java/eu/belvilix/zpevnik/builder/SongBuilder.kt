/*
 * Collects song fields in mutable properties and turns them into a full Song, a ListSong summary
 * or a SongId. Values come from an existing Song, a string map read by fromMap, or random values.
 * toMap writes a subset of the same map keys back. Call generateIds before building when ids are
 * missing, because buildFull and buildList fail on a null id. Both of those build methods pass the
 * builder to SongChordDetector.detectType before reading its fields.
 */
package eu.belvilix.zpevnik.builder

import app.random.randomString
import eu.belvilix.zpevnik.bo.Duration
import eu.belvilix.zpevnik.bo.dateTimeNow
import eu.belvilix.zpevnik.bo.fromSeconds
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.ListSong
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.music.ToneMod
import eu.belvilix.zpevnik.util.SongChordDetector
import eu.belvilix.zpevnik.util.TextUtil
import eu.belvilix.zpevnik.util.Tone

import kotlin.random.Random
import time.Timestamp

data class SongBuilder(
    var id: String? = null,
    var name: String? = null,
    var authorId: String? = null,
    var authorName: String? = null,
    var text: String? = null,
    var type: SongType = SongType.NEZNAMY,
    var step: Int = 0,
    var source: SourceType = KnownSourceType.LOCAL,
    var ownerId: Int = Owner.DEFAULT_OWNER_ID,
    var createdAt: Timestamp = dateTimeNow(),
    var updatedAt: Timestamp = dateTimeNow(),
    var serverId: Int? = null,
    var youtube: String? = null,
    var mode: ToneMod = ToneMod.UNKNOWN,
    var key: Tone? = null,
    var bpm: Float? = null,
    var length: Long? = null
) {

    constructor(song: Song) : this(song.id, song.name, song.authorId, song.authorName, song.text, song.type, song.step,
        song.source, song.ownerId, song.createdAt, song.updatedAt, song.serverId, song.youtube, song.mode, song.key,
        song.bpm, song.length)

    /**
     * A null or unparseable string sets bpm to 0f rather than null: "abc" gives 0f, "120.5" gives
     * 120.5f.
     */
    fun bpmFromString(str: String?) {
        bpm = str?.toFloatOrNull() ?: 0f
    }

    /**
     * Ids are derived from the names only when they are not already set. A null name leaves its id
     * null.
     */
    fun generateIds() = apply {
        if (id == null) {
            name?.apply {
                id = TextUtil.createId(this)
            }
        }
        if (authorId == null) {
            authorName?.apply {
                authorId = TextUtil.createId(this)
            }
        }
    }

    /**
     * Throws if id, name or text is null. authorId, authorName and the optional fields may stay
     * null.
     */
    fun buildFull(): Song {
        SongChordDetector.detectType(this)
        return Song(id!!,
            name ?: error("name missing!"), authorId, authorName,
            text ?: error("text missing!"), type, step, source, ownerId, createdAt, updatedAt, serverId, youtube, mode,
            key, bpm, length
        )
    }

    fun buildList(): IListSong {
        SongChordDetector.detectType(this)
        return ListSong(id!!, source, ownerId, serverId, name ?: error("name missing!"), authorName, youtube)
    }

    /**
     * Needs only id. Name and text are not checked here.
     */
    fun buildIdOnly() = SongId(id ?: error("id not set"), source, ownerId, serverId)

    /**
     * A missing source_id or source_type throws IllegalStateException, and a missing type fails on
     * the !!. A missing or non-numeric step becomes 0.
     */
    fun fromMap(data: Map<String, String?>, defaultOwnerId: Int): SongBuilder = apply {
        id = data["source_id"] ?: error("source_id not found in map!")
        name = data["name"]
        source = KnownSourceType[data["source_type"] ?: error("source_type not found in map!")]
        text = data["text"]
        step = data["step"]?.toIntOrNull() ?: 0
        type = SongType[data["type"]!!]
        youtube = data["youtube"]
        authorId = data["author_source_id"]
        authorName = data["author_name"]
        // Example: with defaultOwnerId equal to DEFAULT_OWNER_ID and owner_id "7", the result is
        // DEFAULT_OWNER_ID. With defaultOwnerId 5 and no owner_id, it is 5.
        val ownerInMap = (data["owner_id"])?.toIntOrNull() ?: defaultOwnerId
        // a default owner never takes over a foreign owner id from the map
        ownerId = when {
            defaultOwnerId == Owner.DEFAULT_OWNER_ID && ownerInMap != Owner.DEFAULT_OWNER_ID -> Owner.DEFAULT_OWNER_ID
            else -> ownerInMap
        }
        length = Duration.fromStringOrNull(data["length"])
        bpmFromString(data["bpm"])
        // key and mode use toInt(), so a non-numeric value throws instead of falling back. A
        // missing mode, or a null from fromInt, gives UNKNOWN.
        key = data["key"]?.run { Tone.fromIndexOrNull(toInt()) }
        mode = data["mode"]?.run { ToneMod.fromInt(toInt()) }
            ?: ToneMod.UNKNOWN
    }

    /**
     * owner_id, key, mode, bpm and length are not written, so fromMap on this output uses its
     * fallbacks for them.
     */
    fun toMap() = mapOf(
        "source_id" to id,
        "name" to name,
        "source_type" to source.stringName,
        "text" to text,
        "type" to type.name,
        "youtube" to youtube,
        "author_source_id" to authorId,
        "author_name" to authorName,
        "step" to step.toString()
    )

    fun randomFields() = apply {
        with(Random) {
            id = randomString()
            name = randomString()
            authorName = randomString()
            text = randomString(length = 123)
            step = 0 //TODO random step
            // The length is 1 to 359 seconds, because until is exclusive.
            length = fromSeconds(nextInt(from = 1, until = 6 * 60))
            source = KnownSourceType.values().random()
            mode = ToneMod.values().random()
            key = Tone.values().random()
        }
    }

    companion object {
        fun empty() = SongBuilder()

        /**
         * The id passed here is replaced by randomFields, and ownerId is set last so the argument
         * wins.
         */
        fun randomBuilder(ownerId: Int = Owner.DEFAULT_OWNER_ID): SongBuilder = SongBuilder(id = Random.randomString())
            .randomFields()
            .apply {
                this.ownerId = ownerId
            }

        fun random(ownerId: Int = Owner.DEFAULT_OWNER_ID): Song = randomBuilder(ownerId).buildFull()

        fun randomList(
            size: Int,
            ownerId: Int = Owner.DEFAULT_OWNER_ID
        ) = (0 until size).map { i ->
            val builder = randomBuilder(ownerId)
            // The index prefix ties each entry to its position: index 3 gives ids like "3-"
            // followed by the random string.
            builder.id = "$i-${builder.id}"
            builder.name = "$i-${builder.name}"
            builder.authorName = "$i-${builder.authorName}"
            builder.buildFull()
        }

    }
}

/**
 * Returns the configured builder, not a Song, so a build method still has to be called.
 */
inline fun song(init: SongBuilder.() -> Unit) = SongBuilder().apply(init)
