/*
 * Shows the songs of one playlist: setting playlistLive fires the view model's own
 * forever-observer, which reloads the cursor-backed songs list for that playlist. Edits from the
 * list (delete, reorder, swap) act on the playlist currently held in playlistLive and do nothing
 * while it is null. Swaps and refresh re-post the same playlist, which goes back through the
 * observer and reloads the songs.
 */
package eu.belvilix.zpevnik.list.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.bo.toList
import eu.belvilix.zpevnik.list.livedata.CursorLiveData
import eu.belvilix.zpevnik.list.songview.toPlaylistToSong
import eu.belvilix.zpevnik.service.LocalSyncService
import eu.belvilix.zpevnik.service.db.SongDbMapper
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory

class PlaylistViewModel : SongListViewModel() {
    private val playlistObserver = Observer<PlaylistContainer<out IListSong>> { onNewPlaylist(it) }
    val playlistLive = MutableLiveData<PlaylistContainer<out IListSong>>().apply {
        // observeForever has no lifecycle owner, so the observer stays attached until onCleared
        // removes it.
        observeForever(playlistObserver)
    }

    val localSyncService: LocalSyncService by lazy {
        AbstractActivity.getLocalSyncService(ZpevnikApplication.getAppContext())
    }

    override val songs: CursorLiveData<IListSong, PlaylistContainer<out IListSong>>
        = CursorLiveData({ DbServiceFactory.getInstance().playlistService.getSongsByPlaylistCursor(it) }, SongDbMapper::mapForList)

    private fun onNewPlaylist(container: PlaylistContainer<out IListSong>) {
        songs.loadData(container)
    }
    override fun onCleared() {
        super.onCleared()
        playlistLive.removeObserver(playlistObserver)
    }

    override val modifyCallback: ModifyCallbacks = object : ModifyCallbacks {
        // The position argument is ignored; removal is by the song's id within the current
        // playlist.
        override val itemDeleted: (IListSong, Int) -> Unit =  { song, _ ->
            val thisPlaylist = playlistLive.value
            if (null != thisPlaylist) {
                val songId = song.toId()
                DbServiceFactory.getInstance().playlistService.removeSongFromPlaylist(songId, thisPlaylist)
            }
        }
        override val checkCallbacks: CheckCallbacks = CheckCallbacks(this)

        override val modifyData: (List<IListSong>) -> Unit
            get() = { list ->
                val thisPlaylist = playlistLive.value
                if (null != thisPlaylist) {
                    // The edited list is paired with the current playlist before the sync service
                    // saves it.
                    val withPosition = thisPlaylist.toList(list)
                    localSyncService.savePlaylist(withPosition)
                }
            }

        override val itemsSwapped: (SongAtPosition<*>, SongAtPosition<*>) -> Unit = { s1, s2 ->
            val thisPlaylist = playlistLive.value
            if (null != thisPlaylist) {
                val song1 = s1.toPlaylistToSong(thisPlaylist)
                val song2 = s2.toPlaylistToSong(thisPlaylist)
                localSyncService.swapItems(song1, song2)
                // Posting the unchanged playlist triggers onNewPlaylist, so the list is reloaded
                // in its swapped order.
                playlistLive.postValue(thisPlaylist)
            }
        }
        override val dataModified: () -> Unit = { this@PlaylistViewModel.refresh() }

    }

    override fun refresh() {
        //reload data
        val playlist = playlistLive.value
        if (null != playlist) {
            // postValue delivers on the main thread later, so the reload is asynchronous.
            playlistLive.postValue(playlist)
        }
    }

}
