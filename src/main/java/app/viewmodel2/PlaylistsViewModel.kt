/*
 * Holds the list of all playlists for display. It is loaded at construction and replaced as a
 * whole on reload or by a name filter. A derived flag tells whether the current list is empty.
 * Playlist write actions are wrapped in a PlaylistActionsDispatcher that calls back into this
 * model.
 */
package app.viewmodel2

import app.livedata2.ObservableLiveData
import app.livedata2.ObservableValue
import app.livedata2.asObservableLiveData
import app.mainthread.EventsProvider
import app.viewmodel.BaseViewModel
import app.store.PlaylistDao
import app.store.PlaylistFilter
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import playlist.actions.PlaylistWriteActions
import playlist.events.PlaylistListener

class PlaylistsViewModel(
    override val eventsDispatcher: EventsDispatcher<PlaylistListener>,
    private val playlistRepository: PlaylistDao,
    originalActions: PlaylistWriteActions
) : BaseViewModel(), EventsProvider<PlaylistListener>, Reloadable {

    val selectedIndex = ObservableValue(0)
    val playlists = ObservableValue(playlistRepository.listPlaylists())
    private val hasPlaylistsMutable = ObservableValue(!playlists.value.isEmpty())
    val hasPlaylists: ObservableLiveData<Boolean> = hasPlaylistsMutable.asObservableLiveData()

    init {
        playlists.observe {
            hasPlaylistsMutable.value = !it.isEmpty()
        }
    }

    val actions = PlaylistActionsDispatcher(
        eventsDispatcher,
        originalActions,
        this
    )

    /**
     * This model holds no song list, so there is nothing to reload.
     */
    override fun reloadSongs() {
    }

    override fun reloadPlaylist() {
        playlists.value = playlistRepository.listPlaylists()
    }

    /**
     * Replaces the shown list with the filter result, so a later reloadPlaylist brings back the
     * full unfiltered list.
     */
    fun searchPlaylists(query: String) {
        playlists.value = playlistRepository.filterPlaylists(PlaylistFilter(query))
    }
}
