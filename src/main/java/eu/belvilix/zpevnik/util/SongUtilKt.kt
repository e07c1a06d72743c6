/*
 * Extension helpers for songs: display titles and file names, string ids that join an id and a
 * source name with ":::", filling in author fields, and key detection. Key detection first
 * transposes the text using the display settings. KeyDetector then checks it against major and
 * minor scales only, and the first result is kept. withUpdatedKey copies that result's tone and
 * mode into a new Song, or returns the song unchanged when nothing is found.
 */
@file:JvmName("SongUtilKt")

package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.music.Scale
import eu.belvilix.zpevnik.music.ScaleType
import eu.belvilix.zpevnik.music.ToneMod
import eu.belvilix.zpevnik.text.SongDisplaySettings

fun Song.title(order: TitleOrder): String {
    return getSongTitle(name, authorName, order)
}

/**
 * For example, name "Rain" with author "Ann" gives "Rain - Ann" for SONG and "Ann - Rain"
 * otherwise; a null author gives just the name.
 */
fun getSongTitle(name: String, author: String?, order: TitleOrder): String {
    if (author == null) {
        return name
    }
    return if (order == TitleOrder.SONG) {
        "$name - $author"
    } else {
        "$author - $name"
    }
}

val Song.localUrl: String
    get() {
        // step is appended directly after the id with no separator.
        return "zpevnik://$stringId$step"
    }


const val ID_SEPARATOR = ":::"

/**
 * For example, id 12 with a source whose stringName is "web" gives "12:::web".
 */
val ServerId.stringId: String
    get() {
        return "$id$ID_SEPARATOR${source.stringName}"
    }


val Author.stringId: String
    get() {
        // Throws if the author has no source.
        return "$id$ID_SEPARATOR${source!!.stringName}"
    }

fun Song.xmlExportFilename(order: TitleOrder, extension: String = "zpk.xml"): String {
    return filename(order, extension)
}

fun SongBuilder.fillAuthor(author: Author): SongBuilder {
    authorId = author.id
    authorName = author.name
    return this
}

fun Song.withUpdatedKey(songDisplaySettings: SongDisplaySettings): Song {
    val scale: Scale? = this.detectScale(settings = songDisplaySettings)
            ?.scale
    return if (scale == null) {
        this
    } else {
        copy(key = scale.tone, mod = scale.type.toToneMod())
    }
}

/**
 * Only Ionian and Aeolian map to major and minor; every other scale gives UNKNOWN.
 */
fun ScaleType.toToneMod(): ToneMod = when (this) {
    ScaleType.IONIAN -> ToneMod.DUR
    ScaleType.AEOLIAN -> ToneMod.MOL
    else -> ToneMod.UNKNOWN
}

/**
 * mistake is passed to KeyDetector as maxMistake; the result is null when no scale is detected.
 */
fun Song.detectScale(mistake: Double = 0.95,
                     settings: SongDisplaySettings): KeyDetectorScaleResult? {
    val transposedText = ToneTransposer.transposeAll(
            text,
            settings.interval,
            settings.countryCategory,
            settings.modificationAbbreviation)
    return KeyDetector(
            sections = KeyDetector.textToSections(transposedText),
            scaleFilter = ScaleType.MAJOR_AND_MINOR,
            maxMistake = mistake
    ).detect().firstOrNull()
}

val ServerId.isFullyLoaded: Boolean
    get() {
        // Any ServerId that is not a Song counts as not loaded.
        if (this !is Song) {
            return false
        }
        return this.source != null &&
                this.id != null &&
                this.name != null &&
                this.authorName != null &&
                this.text != null &&
                this.type != null
    }


fun Song.filename(order: TitleOrder, extension: String): String {
    // The title goes through TextUtil.createId, then a dot and the extension are appended, e.g.
    // "….zpk.xml" by default.
    return TextUtil.createId(title(order)) + "." + extension
}
