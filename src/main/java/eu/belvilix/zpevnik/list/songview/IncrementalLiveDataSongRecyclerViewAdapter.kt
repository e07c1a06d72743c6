/*
 * Song list adapter whose changeWithoutNotify appends each list it is given to its own growing
 * list instead of replacing it. Each row opens its song on its own through
 * SongContextSettings.singletonSong.
 */
package eu.belvilix.zpevnik.list.songview

import android.content.Context
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.list.Actions
import eu.belvilix.zpevnik.list.OnStartDragListener
import eu.belvilix.zpevnik.list.viewmodel.SongListViewModel
import eu.belvilix.zpevnik.text.SongContextSettings

open class IncrementalLiveDataSongRecyclerViewAdapter(
        context: Context,
        mDragStartListener: OnStartDragListener,
        contextActions: Actions,
        callbacks: SongListViewModel.ModifyCallbacks,
) : SongRecyclerViewListAdapter(context, false, false, callbacks, mDragStartListener, contextActions) {


    private var songs_: MutableList<IListSong> = mutableListOf()

    override val songs: List<IListSong>
        get() = songs_

    override fun scs(song: IListSong, position: Int) = SongContextSettings.singletonSong(song)
    /**
     * Receiving [a,b] and then [c] gives [a,b,c]. Duplicates are kept.
     */
    override fun changeWithoutNotify(t: List<IListSong>) {
        songs_.addAll(t)
    }
}
