/*
 * Provides Song orderings as enum constants usable as Comparator<Song>: by name, by author then
 * name, or by creation or update time. Name comparisons use a Collator for the default locale at
 * PRIMARY strength, so they ignore case and accent differences.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.bo.Song

import java.text.Collator
import java.util.Comparator

enum class SongComparator: Comparator<Song> {
    NAME {
        override fun compare(song: Song, song2: Song): Int {
           return collator.compare(song.name, song2.name)
        }
    },
    AUTHOR_NAME {
        override fun compare(song: Song, song2: Song): Int {
            val nameCompare = collator.compare(song.authorName, song2.authorName)
            // Authors that collate equal fall back to name order, so songs are grouped by author
            // and sorted alphabetically within each group.
            if(nameCompare == 0) { //same author
                return NAME.compare(song, song2) //order by name
            }
            return nameCompare
        }
    },
    CREATED_AT {
        override fun compare(song: Song, song2: Song): Int {
            return song.createdAt.compareTo(song2.createdAt)
        }
    },
    UPDATED_AT {
        override fun compare(song: Song, song2: Song): Int {
            return song.updatedAt.compareTo(song2.updatedAt)
        }
    };

    /**
     * Each constant holds its own Collator instance.
     */
    val collator: Collator = Collator.getInstance()

    init {
        collator.strength = Collator.PRIMARY
    }
}
