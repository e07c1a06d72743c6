/*
 * Base RecyclerView adapter for song rows, where subclasses supply the list storage (songs,
 * changeWithoutNotify) and the per-song context (scs). Lists arrive through changeObserver, which
 * stores and redraws, or changeWithoutNotifyObserver, which only stores. In editing mode each row
 * shows a checkbox that reports through callbacks and a drag handle that starts a drag. Moves and
 * dismissals notify the view first and then store a copied list. Leaving editing through
 * onChecking hands the current list to modifyData.
 */
package eu.belvilix.zpevnik.list.songview

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.MotionEventCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.list.Actions
import eu.belvilix.zpevnik.list.ItemTouchHelperAdapter
import eu.belvilix.zpevnik.list.OnStartDragListener
import eu.belvilix.zpevnik.list.viewmodel.SongListViewModel
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.DialogUtil
import eu.belvilix.zpevnik.util.ListTextViewUtil
import eu.belvilix.zpevnik.util.SongNameUtil

abstract class SongRecyclerViewListAdapter(
        val context: Context,
        var editing: Boolean = false,
        val displayType: Boolean = false,
        val callbacks: SongListViewModel.ModifyCallbacks,
        val mDragStartListener: OnStartDragListener,
        val contextActions: Actions
) : RecyclerView.Adapter<SongViewHolder>(), ItemTouchHelperAdapter, SongViewHolderClickListener {

    /**
     * onBindViewHolder tests membership with contains, so this relies on IListSong equality.
     * updateChecked replaces the whole set.
     */
    var checked: Set<IListSong> = emptySet()

    abstract val songs: List<IListSong>
    abstract fun scs(song: IListSong, position: Int): SongContextSettings
    abstract fun changeWithoutNotify(t: List<IListSong>)

    val reordering: Boolean
        get() = editing

    /**
     * Used for outside changes, where the whole list must be redrawn.
     */
    val changeObserver: Observer<List<IListSong>> = Observer { songs ->
        changeWithoutNotify(songs)
        notifyDataSetChanged()
    }

    /**
     * Stores without redrawing, for cases where the view was already told of the change, as in
     * onItemDismiss.
     */
    val changeWithoutNotifyObserver: Observer<List<IListSong>> = Observer { songs ->
        changeWithoutNotify(songs)
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * Every listener is set again on each bind because holders are reused for other songs. A
     * listener left from an earlier bind would act on the wrong song.
     */
    private fun onBindVHolder(
            holder: SongViewHolder,
            song: IListSong,
            position: Int,
            isChecked: Boolean,
    ) {
        val mTextView = holder.mTextView
        val checkBox = holder.checkBox
        ListTextViewUtil.apply {
            setListTextView(context, mTextView)

            if (editing) {
                checkBox.visibility = View.VISIBLE
                checkBox.isChecked = isChecked

                // The listener runs after the click has toggled the box, so isChecked is the new
                // state.
                checkBox.setOnClickListener {
                    if (checkBox.isChecked) {
                        callbacks.checkCallbacks.checkItem(song)
                    } else {
                        callbacks.checkCallbacks.uncheckItem(song)
                    }
                }
            } else {
                checkBox.visibility = View.GONE
            }

            if (reordering) {
                holder.handle.visibility = View.VISIBLE
            } else {
                holder.handle.visibility = View.GONE
            }

            holder.editing = editing

            // Kept on the holder so onMenuItemClick can tell which song and position the menu
            // belongs to.
            holder.position_ = position
            holder.song = song

            // A drag starts on finger-down on the handle. Returning false leaves the event
            // unconsumed.
            holder.handle.setOnTouchListener { _, event ->
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder)
                }
                false
            }

            // Uses the position captured at bind time, not the row's current position.
            mTextView.setOnClickListener { AbstractActivity.displaySongDetail(context, scs(song, position)) }

            mTextView.text = displayText(song, position)

            setInsidePlaylistIcons(context, holder.icons, song)
        }
    }

    /**
     * Casts fail with ClassCastException if the layout's view types differ. Passing this as
     * longClickListener routes the row menu to onMenuItemClick.
     */
    fun createSongViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
                R.layout.row_song_checkbox,
                parent,
                false
        ) as RelativeLayout
        val t = layout.findViewById<View>(R.id.song_row) as TextView
        val box = layout.findViewById<View>(R.id.song_row_checkbox) as CheckBox
        val handle = layout.findViewById<View>(R.id.handle) as ImageView
        val icons = layout.findViewById<View>(R.id.song_icons) as TextView

        return SongViewHolder(layout, t, box, icons, handle, false, actions = contextActions, longClickListener = this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        return createSongViewHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: SongViewHolder) {
        holder.itemView.setOnLongClickListener(null)
        super.onViewRecycled(holder)
    }


    open fun displayText(song: IListSong, position: Int): String =
            SongNameUtil.getSongTitle(context, song, displayType)

    override fun getItemCount() = songs.size

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song = getSong(position)
        onBindVHolder(holder, song, position, this.checked.contains(song))
    }

    fun getSong(position: Int): IListSong {
        return songs[position]
    }

    /**
     * Turning editing off passes the current list, with any moves or removals, to modifyData when
     * it is set. The full redraw then shows or hides checkboxes and handles on every row.
     */
    fun onChecking(editing: Boolean) {
        this.editing = editing
        if (!editing) {
            callbacks.modifyData?.invoke(songs)
        }
        notifyDataSetChanged()
    }

    /**
     * Songs [a,b,c] with position 1 are stored as a new list [a,c]. The view is notified before
     * the list shrinks.
     */
    override fun onItemDismiss(position: Int) {
        notifyItemRemoved(position)
        changeWithoutNotifyObserver.onChanged(songs.toMutableList().apply {
            removeAt(position)
        })
    }

    /**
     * Only the two positions are exchanged. Moving from 0 to 1 in [a,b,c] gives [b,a,c]. Returning
     * true accepts the move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        notifyItemMoved(fromPosition, toPosition)
        changeWithoutNotify(songs.swap(fromPosition, toPosition))
        return true
    }

    /**
     * viewHolder.song!! throws if the holder was never bound. For delete, the row is removed only
     * in the callback given to deleteSong, using the position stored at bind time.
     */
    override fun onMenuItemClick(viewHolder: SongViewHolder, item: MenuItem): Boolean {
        val song = viewHolder.song!!
        val position = viewHolder.position_
        return when(item.itemId) {
            R.id.action_edit -> { AbstractActivity.editSong(context, scs(song, position)); true }
            R.id.action_delete -> {
                AbstractActivity.getLocalSyncService(context).deleteSong(song) {
                    onItemDismiss(position)
                }
                true
            }
            R.id.action_playlist_add -> {
                AbstractActivity.addSongToPlaylists(context, song) {
                    callbacks.dataModified()
                }; false
            }
            R.id.action_show -> { AbstractActivity.displaySongDetail(context, scs(song, position)); true }
            R.id.action_playlist_remove -> { true }
            R.id.action_playlist_reorder -> {
                DialogUtil.displayMessageToast(context, R.string.reorder_tip)
                true
            }

            else -> {false}
        }
    }

    /**
     * Redraws every row so the checkboxes follow the new set.
     */
    fun updateChecked(checked: Set<IListSong>) {
        this.checked = checked
        notifyDataSetChanged()
    }


}
