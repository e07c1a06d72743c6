/*
 * Helpers that derive keys, display titles and file names from songs, authors and server ids, and
 * copy author fields into a SongBuilder. The key format "id:::source" is shared by idKey and
 * authorKey.
 */
package app.settings

import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

fun Song.songUri() = "zpevnik://" + this.idKey() + this.step

fun Song.songTitle(order: ItemType) = formatTitle(name, authorName, order)

/**
 * The file name is the slugified title plus "." and the extension.
 */
fun Song.songFileName(order: ItemType, extension: String) = TextHelper.slugify(songTitle(order)) + ".$extension"

fun Song.songZpkFileName(order: ItemType, extension: String): String = this.songFileName(order, "zpk.xml")

/**
 * The `!!` throws if the author has no source.
 */
fun Author.authorKey(): String = "$id:::${source!!.stringName}"

fun ServerId.idKey() = "$id:::${source.stringName}"

fun SongBuilder.applyAuthor(author: Author): SongBuilder {
    authorId = author.id
    authorName = author.name
    return this
}

/**
 * With author "A" and name "N", SONG order gives "N - A" and any other order gives "A - N". A null
 * author gives just "N".
 */
fun formatTitle(name: String, nameAuthor: String?, order: ItemType): String = if (nameAuthor == null) name else
    if (ItemType.SONG == order) "$name - $nameAuthor" else "$nameAuthor - $name"

/**
 * True only for a Song whose listed fields are all set and whose text is non-empty.
 */
fun ServerId.isComplete(): Boolean {
    return this is Song && this.source != null && this.id != null && this.name != null && this.authorName != null && this.text.isNotEmpty() && this.type != null
}
