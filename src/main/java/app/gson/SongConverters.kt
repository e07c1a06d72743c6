/*
 * Maps Song to GsonSong and back. Both directions run normalize on the GsonSong, which fills in
 * defaults the domain side relies on.
 */
package app.gson

import app.settings.toDate
import app.settings.toTimestamp
import app.song.IdValue
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Song
import json.adapter.GsonDuration
import java.util.Date

/**
 * Missing dates become the current time and a missing mode becomes IdValue.UNKNOWN. An owner id of
 * 0 becomes the default owner, while a null owner id is left null here.
 */
internal fun GsonSong.normalize() {
    if (createdAt == null) {
        createdAt = Date()
    }
    if (updatedAt == null) {
        updatedAt = Date()
    }
    if (mode == null) {
        mode = IdValue.UNKNOWN
    }
    if (ownerId != null && ownerId == 0) {
        ownerId = Owner.DEFAULT_OWNER_ID
    }
}

internal fun Song.toGsonSong(): GsonSong {
    // The text must be set, or checkNotNull throws IllegalStateException with "text not set!". The
    // length is wrapped in GsonDuration only when present.
    val gsonSong = GsonSong(
            id,
            name,
            authorId,
            authorName,
            checkNotNull(text) { "text not set!" },
            type,
            step,
            source.stringName,
            ownerId,
            createdAt.toDate(),
            updatedAt.toDate(),
            serverId,
            youtube,
            mode,
            key,
            bpm,
            length?.let { GsonDuration(it) }
    )
    // Runs after construction so the outgoing object carries the same defaults as one read from
    // JSON.
    gsonSong.normalize()
    return gsonSong
}

internal fun GsonSong.toSong(): Song {
    // Must run before the constructor call, because createdAt!! and updatedAt!! below need the
    // dates it fills in.
    normalize()
    // A null owner left by normalize maps to Owner.DEFAULT_OWNER_ID, and the duration is unwrapped
    // back to its value.
    return Song(
            id,
            name,
            authorId,
            authorName,
            checkNotNull(text) { "text not set!" },
            type,
            step,
            KnownSourceType[source],
            ownerId ?: Owner.DEFAULT_OWNER_ID,
            createdAt!!.toTimestamp(),
            updatedAt!!.toTimestamp(),
            serverId,
            youtube,
            mode,
            key,
            bpm,
            duration?.value
            )
}
