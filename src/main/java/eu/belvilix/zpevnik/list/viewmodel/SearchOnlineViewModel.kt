/*
 * Runs an online song search whenever new search parameters are posted, and exposes the results as
 * a song list. Parameters go from searchParametersLive through a forever observer into
 * searchResults.loadData, which calls the search service with them. songs then maps each response
 * into list items.
 */
package eu.belvilix.zpevnik.list.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.api.bo.SearchResponse
import eu.belvilix.zpevnik.api.service.RestServiceFactory
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.gson.toSong
import eu.belvilix.zpevnik.list.livedata.ApiLiveData
import eu.belvilix.zpevnik.search.SearchParameters
import eu.belvilix.zpevnik.service.LocalSyncService

class SearchOnlineViewModel : SongListViewModel() {

    val searchParametersLive = MutableLiveData<SearchParameters>()
    /**
     * Both services are resolved on first access, not when the view model is built.
     */
    val localSyncService: LocalSyncService by lazy { AbstractActivity.getLocalSyncService(ZpevnikApplication.getAppContext()) }
    val restServiceFactory: RestServiceFactory by lazy { AbstractActivity.getRestServiceFactory(ZpevnikApplication.getAppContext()) }

    /**
     * Calls the search service synchronously with execute() and unwraps the body with !!, so a
     * response without a body throws instead of returning.
     */
    val searchResults = ApiLiveData<SearchResponse, SearchParameters>({ parameter ->
        val response = restServiceFactory.getSearchService().search(
                parameter.query,
                parameter.searchType.toString(),
                parameter.songType.toString(),
                parameter.page
        ).execute().body()!!
        // Songs found online are assigned to the current owner
        response.results = response.results.map { song ->
            song.ownerId = ZpevnikApplication.settings.ownerId
            song
        }
        return@ApiLiveData response
    })

    /**
     * Re-emits whenever searchResults changes and converts each result with toSong; an empty
     * results list gives an empty song list.
     */
    override val songs: LiveData<List<IListSong>> = Transformations.map(searchResults) { searchResponse -> searchResponse.results.map { it.toSong() as IListSong } }

    private val searchObserver = Observer<SearchParameters> { onNewSearch(it) }

    init {
        searchParametersLive.observeForever(searchObserver)
    }

    private fun onNewSearch(searchParameters: SearchParameters) {
        searchResults.loadData(searchParameters)
    }

    override fun onCleared() {
        super.onCleared()

        // observeForever is not tied to a lifecycle, so without this the observer would stay
        // registered after the view model is cleared.
        searchParametersLive.removeObserver(searchObserver)
    }

    override fun refresh() {
        // Reposting the current parameters makes the observer call loadData again with the same
        // query; before any search, value is null and nothing is posted.
        searchParametersLive.value?.run {searchParametersLive.postValue(this)  }
    }
}
