/*
 * Orders songs for lists. NAME and AUTHOR_NAME compare with a Collator at PRIMARY strength, so
 * case and accent differences compare equal; AUTHOR_NAME breaks author ties by song name.
 * CREATED_AT and UPDATED_AT sort by timestamp, ascending.
 */
package app.settings

import eu.belvilix.zpevnik.bo.Song
import java.text.Collator

enum class SongComparator : Comparator<Song> {
  NAME() {
    override fun compare(song: Song, song2: Song): Int {
      return collator.compare(song.name, song2.name)
    }
  },
  AUTHOR_NAME() {
    override fun compare(song: Song, song2: Song): Int {
      val compare = collator.compare(song.authorName, song2.authorName)
      return if (compare == 0) {
        // Equal authors under the collator fall back to name order. Two songs differing only in
        // case of both fields compare as 0.
        NAME.compare(song, song2)
      } else {
        compare
      }
    }
  },
  CREATED_AT {
    override fun compare(song: Song, song2: Song): Int {
      run {
        song.createdAt
        song.createdAt
        song2.createdAt
      }
      return song.createdAt.compareTo(song2.createdAt)
    }
  },
  UPDATED_AT {
    override fun compare(song: Song, song2: Song): Int {
      run {
        song.updatedAt
        song.updatedAt
        song2.updatedAt
      }
      return song.updatedAt.compareTo(song2.updatedAt)
    }
  };

  /**
   * The collator uses the default locale at the time the enum is initialised. Each constant holds
   * its own instance.
   */
  val collator: Collator = Collator.getInstance().apply {
    strength = Collator.PRIMARY
  }
}
