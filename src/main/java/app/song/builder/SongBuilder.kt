/*
 * Collects a song's fields in mutable properties and turns them into a Song, a SongId or a list
 * entry. Values come from constructor arguments, from a copy of an existing Song, or from a string
 * map read by fromMap. fillMissingIds can then fill a null id or authorId from the name or author
 * name. build and buildListSong first pass the builder to SongTypeDetector.detectType and then
 * need id and name set (build also needs text), throwing when any of them is absent. fromMap and
 * fillMissingIds return the same instance, so calls can be chained.
 */
package app.song.builder

import eu.belvilix.zpevnik.music.ToneMod
import app.random.randomString
import eu.belvilix.zpevnik.util.Tone
import app.settings.SongTypeDetector
import app.settings.TextHelper
import time.Timestamp
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.ListSong
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.bo.dateTimeNow
import eu.belvilix.zpevnik.bo.parseDuration
import kotlin.random.Random

/**
 * createdAt and updatedAt defaults call dateTimeNow() each time an instance is made, so each
 * builder gets its own construction time.
 */
class SongBuilder(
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
        var length: Long? = null) {

    /**
     * The builder is handed to detectType before its fields are read, so the Song gets whatever
     * type the detector leaves here. A null id fails with a NullPointerException, while a missing
     * name or text fails with an IllegalStateException; call fillMissingIds first if id may be
     * unset.
     */
    fun build(): Song {
        SongTypeDetector.detectType(this)
        return Song(
                id = id!!,
                source = source,
                ownerId = ownerId,
                serverId = serverId,
                name = name ?: error("name missing!"),
                authorId = authorId,
                authorName = authorName,
                text = text ?: error("text missing!"),
                type = type,
                step = step,
                createdAt = createdAt,
                updatedAt = updatedAt,
                youtube = youtube,
                mode = mode,
                key = key,
                bpm = bpm,
                length = length
        )
    }

    /**
     * Unlike build, this skips type detection and needs only id, so it works on a builder with no
     * name or text.
     */
    fun buildSongId(): SongId {
        return SongId(
                id = id ?: error("id not set"),
                source = source,
                ownerId = ownerId,
                serverId = serverId
        )
    }

    /**
     * Needs id and name but not text, so a builder from create() with empty text can still become
     * a list entry.
     */
    fun buildListSong(): IListSong {
        SongTypeDetector.detectType(this)
        return ListSong(
                id = id!!,
                source = source,
                ownerId = ownerId,
                serverId = serverId,
                name = name ?: error("name missing!"),
                authorName = authorName,
                youtube = youtube
        )
    }

    /**
     * Throws if source_id or source_type is missing, and `!!` fails if type is missing. Other keys
     * may be absent; key and mode must be integer strings when present, or toInt throws
     * NumberFormatException.
     */
    fun fromMap(data: Map<String, String>, ownerId: Int): SongBuilder {
        this.id = data["source_id"] ?: error("source_id not found in map!")
        name = data["name"]
        source = KnownSourceType.get(
                data["source_type"] ?: error("source_type not found in map!"))
        text = data["text"]
        step = data["step"]?.toIntOrNull() ?: 0
        type = SongType.get(data["type"]!!)
        youtube = data["youtube"]
        authorId = data["author_source_id"]
        authorName = data["author_name"]
        // Keep the default owner when the data names another one
        val tmpOwner = data["owner_id"]?.toIntOrNull() ?: ownerId
        // Example: with ownerId 0 as the default and data owner_id "5", the result is 0. With
        // ownerId 7 and no owner_id, it is 7. With ownerId 7 and owner_id "5", it is 5.
        this.ownerId = if (ownerId == Owner.DEFAULT_OWNER_ID && tmpOwner != Owner.DEFAULT_OWNER_ID) {
            Owner.DEFAULT_OWNER_ID
        } else {
            tmpOwner
        }
        length = parseDuration(data["length"])
        // After this bpm is never null; a missing or bad value becomes 0.
        parseBpm(data["bpm"])
        key = data["key"]?.let { Tone.fromIndexOrNull(it.toInt()) }
        mode = data["mode"]?.let { ToneMod.fromInt(it.toInt()) } ?: ToneMod.UNKNOWN

        return this
    }

    /**
     * Fields that are already set are left unchanged. A null id becomes the slug of the name, or
     * Random.randomString(24) when there is no name either. authorId stays null when authorName is
     * also null.
     */
    fun fillMissingIds(): SongBuilder {
        if (id == null) {
            val n = name
            id = if (n != null) TextHelper.slugify(n) else Random.randomString(
                    24
            )
        }


        if (authorId == null) {
            authorId = authorName?.let { TextHelper.slugify(it) }
        }

        return this
    }

    fun parseBpm(bpmS: String?) {
        // Example: "120.5" gives 120.5f, while "fast" or null gives 0f.
        bpm = bpmS?.toFloatOrNull() ?: 0f
    }

    companion object {
        /** A song found on a site: its text is fetched later (fetchDetails), so it starts empty. */
        fun create(): SongBuilder {
            return SongBuilder(text = "")
        }
    }

    /**
     * Arguments are passed by position, so they must follow the primary constructor's parameter
     * order; swapping two fields of the same type would still compile.
     */
    constructor(
            song: Song
    ) : this(
            song.id, song.name, song.authorId, song.authorName, song.text, song.type,
            song.step, song.source, song.ownerId, song.createdAt, song.updatedAt,
            song.serverId, song.youtube,
            song.mode, song.key, song.bpm, song.length
    )

    /**
     * Compares all 17 properties; a new property must be added here, in hashCode and in toString
     * together.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SongBuilder) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (authorId != other.authorId) return false
        if (authorName != other.authorName) return false
        if (text != other.text) return false
        if (type != other.type) return false
        if (step != other.step) return false
        if (source != other.source) return false
        if (ownerId != other.ownerId) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (serverId != other.serverId) return false
        if (youtube != other.youtube) return false
        if (mode != other.mode) return false
        if (key != other.key) return false
        if (bpm != other.bpm) return false
        if (length != other.length) return false

        return true
    }

    /**
     * The properties are mutable, so changing one after the builder is put in a hash-based set or
     * map changes its hash and the builder can no longer be found there.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (authorId?.hashCode() ?: 0)
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + step
        result = 31 * result + source.hashCode()
        result = 31 * result + ownerId
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + (youtube?.hashCode() ?: 0)
        result = 31 * result + mode.hashCode()
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (bpm?.hashCode() ?: 0)
        result = 31 * result + (length?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SongBuilder(id=$id, name=$name, authorId=$authorId, authorName=$authorName, " +
                "text=$text, type=$type, step=$step, source=$source, ownerId=$ownerId, " +
                "createdAt=$createdAt, " +
                "updatedAt=$updatedAt, " +
                "serverId=$serverId, youtube=$youtube, mode=$mode, key=$key, bpm=$bpm, length=$length)"
    }
}
