/*
 * Holds the author list shown to the user. It is loaded from the author DAO at construction and
 * replaced by a full reload or by a search. A derived flag tracks whether the list is empty. Name
 * actions go through an ActionsDispatcher that calls back into reload after each change.
 */
package app.viewmodel2

import app.livedata2.ObservableLiveData
import app.livedata2.ObservableValue
import app.livedata2.asObservableLiveData
import app.mainthread.EventsProvider
import app.viewmodel.BaseViewModel
import app.store.AuthorDao
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import eu.belvilix.zpevnik.bo.AuthorWithSize
import playlist.actions.PlaylistNameActions
import playlist.events.PlaylistNameListener

class AuthorsViewModel(
    override val eventsDispatcher: EventsDispatcher<PlaylistNameListener>,
    private val authorRepository: AuthorDao,
    originalActions: PlaylistNameActions
) : BaseViewModel(), EventsProvider<PlaylistNameListener>, Refresher {

    private val totalCount = ObservableValue<Int>(0)
    val authors = ObservableValue<List<AuthorWithSize>>(
        authorRepository.listAuthors()
    )
    private val hasAuthorsMutable = ObservableValue<Boolean>(!authors.value.isEmpty())
    val hasAuthors: ObservableLiveData<Boolean> = hasAuthorsMutable.asObservableLiveData()

    /**
     * Keeps the flag in step with each later change to the list; its starting value comes from the
     * first load above.
     */
    init {
        authors.observe {
            hasAuthorsMutable.value = !it.isEmpty()
        }
    }

    val actions = ActionsDispatcher(eventsDispatcher, originalActions, this)

    override fun reload() {
        authors.value = authorRepository.listAuthors()
    }

    fun search(query: String) {
        // Replaces the whole list with the matches, so a later reload brings back every author.
        authors.value = authorRepository.findAuthors(query)
    }
}
