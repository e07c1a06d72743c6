/*
 * An immutable search request made of query, song type, search type and page, with defaults for
 * everything but the query. Paging never mutates: nextPage and toPage return copies with only the
 * page changed.
 */
package eu.belvilix.zpevnik.search

import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.SongType

class SearchParameters(val query: String, val songType: SongType = SongType.DEFAULT,
                                                 val searchType: SearchType = SearchType.DEFAULT,
                                                 val page: Int = SearchParameters.DEFAULT_PAGE_INDEX)
{
  fun nextPage(): SearchParameters {
    return SearchParameters(query, songType, searchType, page + 1)
  }

  fun toPage(pageIndex: Int): SearchParameters {
    return SearchParameters(query, songType, searchType, pageIndex)
  }


  companion object {
    val PAGE_INDEX = "page"
    /**
     * Pages start at 1, so nextPage on a fresh instance gives page 2.
     */
    val DEFAULT_PAGE_INDEX = 1
  }
}
