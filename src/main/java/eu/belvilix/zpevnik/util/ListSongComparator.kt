/*
 * Orders songs by name, or by author and then name.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.bo.IListSong
import java.text.Collator

enum class ListSongComparator : Comparator<IListSong> {
    NAME {
        override fun compare(song: IListSong, song2: IListSong): Int {
            return collator.compare(song.name, song2.name)
        }
    },
    AUTHOR_NAME {
        override fun compare(song: IListSong, song2: IListSong): Int {
            val authorResult = collator.compare(song.authorName, song2.authorName)
            return if (authorResult == 0) {
                NAME.compare(song, song2)
            } else authorResult
        }

    };

    val collator: Collator

    init {
        collator = Collator.getInstance()
        // PRIMARY strength compares base letters only, so case and accents are ignored: "A" and
        // "á" count as equal.
        collator.strength = Collator.PRIMARY
    }
}
