/*
 * Concrete song-list adapter that keeps its own growing list. addSongs appends, so each list from
 * an observer, swipe or move is added after the songs already held. Checkboxes and song numbers
 * start hidden, and opening a row shows just that single song.
 */
package app.songlist

import android.content.Context
import app.actions.ActionSet
import app.actions.ItemTouchListener
import app.songs.CallbackViewModel
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.text.SongContextSettings

/**
 * Adapter to connect the data from the list of songs to the RecyclerView.
 */
class SongListAdapter(
    context: Context,
    mDragStartListener: ItemTouchListener,
    contextActions: ActionSet,
    callbacks: CallbackViewModel.Callbacks
) : BaseSongAdapter(context, false, false, callbacks, mDragStartListener, contextActions)
{
    /**
     * Backing store returned by visibleSongs. It starts empty and only grows through addSongs.
     */
    private val songs = mutableListOf<IListSong>()

    /**
     * The end of a drag needs no handling here.
     */
    override fun onItemClear() {
        // do nothing
    }

    override fun addSongs(t: List<IListSong>) {
        songs.addAll(t)
    }

    override fun getContextSettings(song: IListSong, position: Int): SongContextSettings =
        SongContextSettings.singletonSong(song)

    override fun visibleSongs(): List<IListSong> = songs

}
