package app.search

import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.SongType

/**
 * An immutable search request. nextPage copies every field and adds one to page, and the companion
 * exposes the page default and bundle key.
 */
class SearchParams(
    val query: String,
    val songType: SongType = SongType.DEFAULT,
    val searchType: SearchType = SearchType.DEFAULT,
    val page: Int = DEFAULT_PAGE
) {
    fun nextPage(): SearchParams {
        return SearchParams(this.query, this.songType, this.searchType, this.page + 1)
    }

    companion object {
        private const val PAGE_KEY = "page"
        private const val DEFAULT_PAGE = 1
        val defaultPage get() = DEFAULT_PAGE
        val pageKey get() = PAGE_KEY
    }
}
