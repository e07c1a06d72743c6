/*
 * Runs one page of a REST search with a blocking call on the loader thread and converts each
 * result into a Song.
 */
package eu.belvilix.zpevnik.task.loader.song

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.gson.toSong
import eu.belvilix.zpevnik.search.SearchParameters

class SearchSongLoader(context: Context, searchParameters: SearchParameters,
                        listener: AbstractSongLoader.SongLoaderListener) : AbstractSongLoader<SearchParameters>(context, searchParameters, listener) {

    override val songs: List<Song>?
        get() {
            // The search type and song type are sent as their toString values.
            val response = AbstractActivity.getRestServiceFactory(context).searchService.search(parameter.query,
                    parameter.searchType.toString(), parameter.songType.toString(), parameter.page).execute()
            if (response.isSuccessful) {
                return response.body()!!.results.map {
                    // Each result item is stamped with the current settings' owner id before
                    // conversion, which changes the response item itself.
                    it.ownerId = ZpevnikApplication.settings.ownerId
                    it.toSong()
                }
            } else {
                // A non-success status becomes a RuntimeException with the error body text, which
                // is reported through onException.
                throw RuntimeException(response.errorBody()!!.string())
            }
        }

    override val type: SongLoaderType
        get() = SongLoaderType.SEARCH
}
