/*
 * Declares paged search by optional query, author and type.
 */
package app.service

import app.response.SearchResponse

interface SearchService {
    fun search(query: String?, author: String?, type: String?, page: Int): SearchResponse
}
