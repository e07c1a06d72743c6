/*
 * Runs server searches driven by the query LiveData. Every value posted to query is passed to the
 * loader, and results maps each response to its song list. refresh reposts the current params to
 * run the same search again. The query observer is registered forever in init and removed in
 * onCleared.
 */
package app.songs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.livedata.LoaderLiveData
import app.response.SearchResponse
import app.search.SearchParams
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong

class SearchViewModel : CallbackViewModel() {
    private val repository by lazy {
        AbstractActivity.getLocalServiceFactory(
            ZpevnikApplication.appContext
        )
    }
    /**
     * The API client is created from the application context on first use, which is the first
     * search.
     */
    val apiServices by lazy {
        AbstractActivity.createApiClient(
            ZpevnikApplication.appContext
        )
    }
    val query = MutableLiveData<SearchParams>()
    /**
     * Each load runs a search on the server for the given params and page.
     */
    private val searchSource = LoaderLiveData(loader = { parameter: SearchParams ->
        apiServices.searchService.search(
            parameter.query,
            parameter.searchType.toString(),
            parameter.songType.toString(),
            parameter.page
        )
    })
    /**
     * Through Transformations.map, results are computed only while results has an active observer.
     */
    val results: LiveData<List<IListSong>> = Transformations.map(searchSource, ::extractResults)

    /**
     * Held in a field so that onCleared removes the same instance that init registered.
     */
    private val queryObserver = Observer<SearchParams> { search(it) }

    init {
        query.observeForever(queryObserver)
    }

    override fun refresh() {
        // postValue delivers later on the main thread. With no query yet, nothing happens.
        query.value?.let { query.postValue(it) }
    }

    override fun onCleared() {
        super.onCleared()
        query.removeObserver(queryObserver)
    }

    private fun search(query: SearchParams) {
        searchSource.load(query)
    }

    private fun extractResults(it: SearchResponse): List<IListSong> {
        return it.results
    }
}
