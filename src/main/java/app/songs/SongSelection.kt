/*
 * Tracks a set of selected songs and a selecting flag for a list screen. Add, remove and clear
 * change one HashSet and post that same set through selectedSongsLive. Starting or stopping
 * selection sets the flag and asks the callbacks to refresh. saveSelection upserts every selected
 * song into the database, then clears the set and ends selection.
 */
package app.songs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.database2.AppDatabase
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Song

class SongSelection(private val callbacks: CallbackViewModel.Callbacks) {
    /**
     * Throws for any item that is not a Song, which stops the save loop before the selection is
     * cleared.
     */
    private object SaveSongAction : (IListSong) -> Unit {
        private fun saveSong(it: IListSong) {
            if(it is Song) {
                AppDatabase.getInstance().songDao.upsert(it)
            } else {
                throw IllegalStateException("$it is not Song")
            }
        }

        override fun invoke(item: IListSong) {
            saveSong(item)
        }
    }

    private val selectedSongs = HashSet<IListSong>()
    private val selectedSongsLive = MutableLiveData<Set<IListSong>>(selectedSongs)
    val selectedSongsView: LiveData<Set<IListSong>>
        get() = selectedSongsLive
    val selecting = MutableLiveData(false)

    /**
     * Each item is acted on first, then the set is cleared and selection stops, so the refresh
     * from stopSelecting sees an empty selection.
     */
    private fun processSelection(action: (IListSong) -> Unit) {
        selectedSongs.forEach {
            action(it)
        }
        clearSelection()
        stopSelecting()
    }

    fun addSong(song: IListSong) {
        selectedSongs += song
        selectedSongsLive.postValue(selectedSongs)
    }

    fun clearSelection() {
        selectedSongs.clear()
        selectedSongsLive.postValue(selectedSongs)
    }

    fun stopSelecting() {
        // Uses setValue, so callers must be on the main thread, unlike the postValue calls for the
        // set.
        selecting.value = false
        callbacks.refreshAction()
    }

    fun startSelecting() {
        selecting.value = true
        callbacks.refreshAction()
    }

    fun removeSong(song: IListSong) {
        selectedSongs -= song
        selectedSongsLive.postValue(selectedSongs)
    }

    fun saveSelection() {
        processSelection(SaveSongAction)
    }
}
