/*
 * Tracks multi-selection for a song list. The checking flag marks selection mode, checked_ holds
 * the selected songs, and the checked LiveData republishes them. Each bulk action applies a
 * database call to every selected song, clears the selection, ends checking mode and notifies
 * ModifyCallbacks.
 */
package eu.belvilix.zpevnik.list.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory

class CheckCallbacks(
        val callbacks: SongListViewModel.ModifyCallbacks) {
    val checking = MutableLiveData<Boolean>(false)
    private val checked_ = HashSet<IListSong>()
    /**
     * checked_ is the set these methods mutate, and the LiveData publishes that same instance
     * again on each change, so observers always receive that same set.
     */
    private val checked__ = MutableLiveData<Set<IListSong>>(checked_)
    val checked: LiveData<Set<IListSong>> = checked__

    private fun processChecked(l1: (IListSong) -> Unit) {
        checked_.forEach { l1(it) }
        deselectAll()
        endChecking()
    }

    fun addToPlaylist(playlist: PlaylistContainer<out IListSong>) {
        processChecked { DbServiceFactory.getInstance().playlistService.addSongToPlaylist(it, playlist) }
        callbacks.dataModified()
    }

    fun checkItem(song: IListSong) {
        checked_.add(song)
        checked__.postValue(checked_)
    }

    fun deselectAll() {
        checked_.clear()

        checked__.postValue(checked_)
    }

    fun endChecking() {
        // Assigning value is LiveData's main-thread setter, unlike the postValue calls used for
        // checked.
        checking.value = false
        callbacks.dataModified()
    }

    fun removeFromPlaylist(playlist: PlaylistContainer<out IListSong>) {
        processChecked {
            DbServiceFactory.getInstance().playlistService.removeSongFromPlaylist(
                    it.toId(),
                    playlist)
        }
        callbacks.dataModified()
    }

    fun save() {
        processChecked {
            // A selected item that is not a Song throws partway through the loop. Songs saved
            // before it stay saved, and the selection is neither cleared nor ended.
            when (it) {
                is Song -> DbServiceFactory.getInstance().songService.saveOrUpdate(it)
                else -> error("$it is not Song")
            }
        }
    }

    fun startChecking() {
        checking.value = true
        callbacks.dataModified()
    }

    fun uncheckItem(song: IListSong) {
        checked_.remove(song)
        checked__.postValue(checked_)
    }
}
