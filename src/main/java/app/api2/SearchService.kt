/*
 * Declares one paged search endpoint. A null query, search type or song type leaves that parameter
 * out of the URL.
 */
package app.api2

import eu.belvilix.zpevnik.api.bo.SearchResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchService {
    @GET("search/")
    fun search(
        @Query("query") query: String?,
        @Query("search_type") searchType: String?,
        @Query("song_type") songType: String?,
        @Query("page") page: Int,
    ): Call<SearchResponse>
}
