/*
 * Holds one playlist and its songs for display. The playlist record, a list view of its songs and
 * the full song list are all loaded eagerly from the stores at construction. Write actions go
 * through a PlaylistActionsDispatcher that has this model as its reload target. The selected index
 * starts at -1 and is exposed read-only as live data.
 */
package app.viewmodel2

import app.livedata2.ObservableLiveData
import app.livedata2.ObservableValue
import app.livedata2.asObservableLiveData
import app.mainthread.EventsProvider
import app.viewmodel.BaseViewModel
import app.store.PlaylistDao
import app.store.PlaylistStore
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import eu.belvilix.zpevnik.bo.PlaylistId
import playlist.actions.PlaylistWriteActions
import playlist.events.PlaylistListener

class PlaylistViewModel(
    override val eventsDispatcher: EventsDispatcher<PlaylistListener>,
    initialPlaylist: PlaylistId,
    private val playlistRepository: PlaylistDao,
    private val playlistSongsRepository: PlaylistStore,
    initialActions: PlaylistWriteActions
) : BaseViewModel(), EventsProvider<PlaylistListener>, Reloadable {
    private val selectedIndex = ObservableValue<Int>(-1)
    val selectedIndexState: ObservableLiveData<Int> = selectedIndex.asObservableLiveData()
    /**
     * Throws a NullPointerException if the store has no playlist for the given id.
     */
    val playlist = ObservableValue(playlistRepository.get(initialPlaylist)!!)
    val playlistSongs = ObservableValue(playlistSongsRepository.getPlaylistForList(playlist.value))
    val songs = ObservableValue(playlistSongsRepository.getFullPlaylist(playlist.value))
    val actions = PlaylistActionsDispatcher(
        eventsDispatcher,
        initialActions,
        this
    )

    override fun reloadSongs() {
        playlistSongs.value = playlistSongsRepository.getPlaylistForList(playlist.value)
        songs.value = playlistSongsRepository.getFullPlaylist(playlist.value)
    }

    override fun reloadPlaylist() {
        // Re-fetches using the current record, so the playlist must still exist; the songs are not
        // reloaded here.
        playlist.value = playlistRepository.get(playlist.value)!!
    }

    fun selectIndex(index: Int) {
        selectedIndex.value = index
    }
}
