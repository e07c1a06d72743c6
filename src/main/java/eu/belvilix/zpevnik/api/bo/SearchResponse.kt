/*
 * Models one page of a paged song search: Gson fills a count, the page's GsonSong results, the
 * page number, the page total and a last-page flag from the matching JSON keys.
 */
package eu.belvilix.zpevnik.api.bo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import eu.belvilix.zpevnik.bo.gson.GsonSong

class SearchResponse {
    @Expose
    @SerializedName("count")
    var count: Int = 0

    @Expose
    @SerializedName("results")
    var results: List<GsonSong> = emptyList()

    @Expose
    @SerializedName("last")
    var isLast: Boolean = false

    @Expose
    @SerializedName("page")
    var page: Int = 0

    @Expose
    @SerializedName("pages")
    var pages: Int = 0

    override fun toString(): String {
        return "SearchResponse{" +
                "count=" + count +
                ", results=" + results +
                ", last=" + isLast +
                ", page=" + page +
                ", pages=" + pages +
                '}'
    }
}
