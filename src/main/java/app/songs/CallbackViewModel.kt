/*
 * Base view model whose default callbacks route refreshes to the subclass's refresh and provide no
 * song-change handler. They own a SongSelection built over those same callbacks, so starting or
 * stopping a selection triggers a refresh.
 */
package app.songs

import androidx.lifecycle.ViewModel
import eu.belvilix.zpevnik.bo.IListSong

abstract class CallbackViewModel: ViewModel() {
    open val callbacks: Callbacks = object: Callbacks {
        override val onSongsChanged: ((List<IListSong>) -> Unit)?
            get() = null
        override val refreshAction: () -> Unit = { refresh() }
        // Here this is the callbacks object itself, not the view model.
        override val selection: SongSelection = SongSelection(this)
    }

    abstract fun refresh()

    interface Callbacks {
        val refreshAction: () -> Unit
        val onSongsChanged: ((List<IListSong>) -> Unit)?
        val selection: SongSelection
    }
}
