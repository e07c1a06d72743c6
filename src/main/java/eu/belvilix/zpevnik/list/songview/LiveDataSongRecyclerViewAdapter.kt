/*
 * Song list adapter that holds only the latest list given to changeWithoutNotify, replacing the
 * previous one. Each row opens its song on its own through SongContextSettings.singletonSong.
 */
package eu.belvilix.zpevnik.list.songview

import android.content.Context
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.list.Actions
import eu.belvilix.zpevnik.list.OnStartDragListener
import eu.belvilix.zpevnik.list.viewmodel.SongListViewModel
import eu.belvilix.zpevnik.text.SongContextSettings

open class LiveDataSongRecyclerViewAdapter(
        context: Context,
        mDragStartListener: OnStartDragListener,
        contextActions: Actions,
        callbacks: SongListViewModel.ModifyCallbacks,
) : SongRecyclerViewListAdapter(context, false, false, callbacks, mDragStartListener, contextActions) {

    private var songs_: List<IListSong> = listOf()
    override val songs: List<IListSong>
        get() = songs_

    /**
     * Stores the reference as given, without copying. swap and onItemDismiss pass in fresh copies,
     * so their edits never touch a list held elsewhere.
     */
    override fun changeWithoutNotify(list: List<IListSong>) {
        songs_ = list
    }

    override fun scs(song: IListSong, position: Int) = SongContextSettings.singletonSong(song)
}
