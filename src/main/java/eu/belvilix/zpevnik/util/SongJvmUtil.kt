/*
 * Derives a song's origin URL only for KnownSourceType sources, and throws when the origin string
 * is malformed.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song

import java.net.URL

val Song.origin: URL?
    get() = if (source is KnownSourceType) {
        source.getSongOrigin(this)?.let { URL(it) }
    } else {
        null
    }
