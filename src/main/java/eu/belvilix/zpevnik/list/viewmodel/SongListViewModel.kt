/*
 * Base class for song list view models: subclasses supply the songs stream and refresh, and the
 * default callback set wires only dataModified to refresh.
 */
package eu.belvilix.zpevnik.list.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.SongAtPosition

abstract class SongListViewModel : ViewModel() {
    abstract val songs: LiveData<List<IListSong>>
    /**
     * By default the delete, swap and bulk-modify callbacks are null; a subclass must override
     * modifyCallback to provide them.
     */
    open val modifyCallback: ModifyCallbacks = object: ModifyCallbacks{
        override val itemDeleted: ((IListSong, Int) -> Unit)? = null
        override val itemsSwapped: ((SongAtPosition, SongAtPosition) -> Unit)? = null
        override val modifyData: ((List<IListSong>) -> Unit)? = null
        override val dataModified = {this@SongListViewModel.refresh()}
        // Here, this refers to the anonymous ModifyCallbacks object, not to the view model.
        override val checkCallbacks = CheckCallbacks(this)
    }

    abstract fun refresh()

    interface ModifyCallbacks {
        val checkCallbacks: CheckCallbacks
        val itemsSwapped: ((SongAtPosition, SongAtPosition) -> Unit)?
        val itemDeleted: ((IListSong, Int) -> Unit)?
        val dataModified : (()-> Unit)
        val modifyData : ((List<IListSong>) -> Unit)?
    }
}
