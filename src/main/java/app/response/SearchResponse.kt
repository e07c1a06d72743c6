/*
 * Holds one page of song search results together with paging counters.
 */
package app.response

import eu.belvilix.zpevnik.bo.Song

data class SearchResponse (
        val count: Int = 0,
        var results: List<Song> = emptyList(),
        val isLast: Boolean = false,
        val page: Int = 0,
        val pages: Int = 0
)
