/*
 * Passes the search arguments unchanged to the search client, including any nulls, then runs the
 * call synchronously and converts the body with toSearchResponse.
 */
package app.api.wrapper

import app.api2.SearchService as ApiSearchService
import app.gson.toSearchResponse
import app.response.SearchResponse

class SearchWrapper(private val service: ApiSearchService) : app.service.SearchService {
    override fun search(
        query: String?,
        searchType: String?,
        songType: String?,
        userId: Int
    ): SearchResponse = service.search(query, searchType, songType, userId).kotlinCall().toSearchResponse()
}
