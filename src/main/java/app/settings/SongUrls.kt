/*
 * Gives a URL only when the source is a KnownSourceType that returns an origin for this song; a
 * malformed origin string makes the URL constructor throw.
 */
package app.settings

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import java.net.URL

fun Song.getSongUrl(): URL? {
  return if (source is KnownSourceType) {
    val songOrigin = source.getSongOrigin(this)
    if (songOrigin != null) URL(songOrigin) else null
  } else {
    null
  }
}
