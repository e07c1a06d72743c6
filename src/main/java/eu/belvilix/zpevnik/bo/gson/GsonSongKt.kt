/*
 * Converts between Song and GsonSong in both directions, with timestamps passed through toDate and
 * toTimestamp. Both directions call ensureHasDefaults, on the freshly built GsonSong or before
 * reading a parsed one. Both directions throw IllegalStateException("text not set!") when text is
 * null.
 */
@file:JvmName("GsonSongKt")

package eu.belvilix.zpevnik.bo.gson

import eu.belvilix.zpevnik.music.ToneMod

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Song

import java.util.Date

import time.toDate
import time.toTimestamp

// Gson may leave non-null fields unset, so the defaults are restored here.
fun GsonSong.ensureHasDefaults() {
    // These null checks look redundant against non-null types, but they matter because Gson can
    // write null into those fields.
    if (createdAt == null) {
        createdAt = Date()
    }
    if (updatedAt == null) {
        updatedAt = Date()
    }
    if (mode == null) {
        mode = ToneMod.UNKNOWN
    }
    // An owner id of 0 is treated as unset and replaced with the default; null is left alone here
    // and resolved in toSong.
    if (ownerId == 0) {
        ownerId = Owner.DEFAULT_OWNER_ID
    }
}

fun Song.toGsonSong(): GsonSong {
    return GsonSong(
            id = id,
            name = name,
            authorId = authorId,
            authorName = authorName,
            text = checkNotNull(text) { "text not set!" },
            type = type,
            step = step,
            source = source.stringName,
            ownerId = ownerId,
            createdAt = createdAt.toDate(),
            updatedAt = updatedAt.toDate(),
            youtube = youtube,
            mode = mode,
            key = key,
            bpm = bpm,
            length = length,
            serverId = serverId
    ).apply {
        // The values come from a Song, so here this mainly remaps an ownerId of 0 to the default.
        ensureHasDefaults()
    }
}

fun GsonSong.toSong(): Song {
    // Must run before the fields are read, or createdAt.toTimestamp() would be called on a null
    // Date left by Gson.
    ensureHasDefaults()
    return Song(
            id = id,
            name = name,
            authorId = authorId,
            authorName = authorName,
            text = checkNotNull(text) { "text not set!" },
            type = type,
            step = step,
            source = KnownSourceType[source],
            ownerId = ownerId ?: Owner.DEFAULT_OWNER_ID,
            createdAt = createdAt.toTimestamp(),
            updatedAt = updatedAt.toTimestamp(),
            youtube = youtube,
            mode = mode,
            key = key,
            bpm = bpm,
            length = length,
            serverId = serverId
    )
}
