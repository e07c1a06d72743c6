/*
 * Declares the paged search endpoint; all four arguments travel as query parameters, with page
 * sent as an integer.
 */
package eu.belvilix.zpevnik.api.service

import eu.belvilix.zpevnik.api.bo.SearchResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchService {
    @GET("search/")
    fun search(@Query("query") query: String,
               @Query("search_type") searchType: String,
               @Query("song_type") songType: String,
               @Query("page") page: Int): Call<SearchResponse>
}
