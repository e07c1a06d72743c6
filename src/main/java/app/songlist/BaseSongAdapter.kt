/*
 * Base RecyclerView adapter for song rows; subclasses supply the list through visibleSongs,
 * addSongs and getContextSettings. It inflates each row and binds its title, icons, checkbox and
 * drag handle. Checkbox clicks go to callbacks.selection, handle touches start a drag, and row
 * clicks and menu items open activities through AbstractActivity. Song lists arriving through the
 * observers, swipes and moves all end up in the subclass's addSongs, so the displayed content
 * depends on how that method treats each list.
 */
package app.songlist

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
import app.actions.ActionSet
import app.actions.ItemTouchAdapter
import app.actions.ItemTouchListener
import app.songs.CallbackViewModel
import app.settings.ErrorDialogHelper
import app.settings.SongIconRenderer
import app.settings.SongLabels
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.text.SongContextSettings

abstract class BaseSongAdapter(
        private val context: Context,
        checkboxVisible: Boolean = false,
        private val songNumbersVisible: Boolean = false,
        val callbacks: CallbackViewModel.Callbacks,
        private val mDragStartListener: ItemTouchListener,
        private val contextActions: ActionSet,
): RecyclerView.Adapter<SongViewHolder>(), ItemTouchAdapter, SongMenuClickListener {
    /**
     * Turning checkboxes off first reports the current visible songs through onSongsChanged, if it
     * is set. Any change then redraws every row, so checkbox and handle visibility are rebound.
     */
    var checkboxVisible = checkboxVisible
        set(value) {
            field = value
            if (!value) {
                callbacks.onSongsChanged?.invoke(visibleSongs())
            }
            notifyDataSetChanged()
        }


    /**
     * A row shows as ticked when its song is contained in this set. Assigning a new set redraws
     * all rows.
     */
    var checkedSongs: Set<IListSong> = setOf() // empty, not mutable
        set(checked) {
            field = checked
            this.notifyDataSetChanged()
        }

    /**
     * Follows visibleSongs on every call, so the count matches whatever the subclass currently
     * exposes.
     */
    override fun getItemCount(): Int = visibleSongs().size

    abstract fun visibleSongs(): List<IListSong>

    /**
     * Hands the list to addSongs and then redraws everything. The private observer below skips the
     * redraw and is used after a swipe, which has already notified its own removal.
     */
    val songsObserver : Observer<List<IListSong>> =  Observer { onSongsReplaced(it) }
    private val songsAddedObserver : Observer<List<IListSong>> =  Observer { onSongsAdded(it) }

    private fun onSongsReplaced(songs: List<IListSong>) {
        addSongs(songs)
        notifyDataSetChanged()
    }

    private fun onSongsAdded(songs: List<IListSong>) {
        addSongs(songs)
    }

    /**
     * The new holder starts unselected and sends its menu clicks back to this adapter through
     * onMenuItemSelected.
     */
    fun createSongViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val row = LayoutInflater.from(parent.context).inflate(R.layout.row_song_checkbox, parent, false) as RelativeLayout
        val titleView = row.findViewById<TextView>(R.id.song_row)
        val checkbox = row.findViewById<CheckBox>(R.id.song_row_checkbox)
        val handleView = row.findViewById<ImageView>(R.id.handle)
        val iconsView = row.findViewById<TextView>(R.id.song_icons)
        val holder = SongViewHolder(row, titleView, checkbox,
            iconsView, handleView, isSelected = false,
            contextActions = contextActions,
            songViewHolderClickListener = this)
        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        return createSongViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song = getSong(position)
        // Checked state is looked up per bind, so rows stay correct after checkedSongs is
        // replaced.
        bindRow(holder, song, position, checkedSongs.contains(song))
    }

    override fun onViewRecycled(holder: SongViewHolder) {
        // Drops the long-click listener before the row is reused for another song.
        holder.itemView.setOnLongClickListener(null)
        super.onViewRecycled(holder)
    }

    /**
     * Triggered when checkbox is checked.
     */
    private fun onCheckChanged(checkBox: CheckBox, song: IListSong, view: View) {
        // The checkbox state after the click decides the change. Only callbacks.selection is
        // updated here, not checkedSongs.
        if (checkBox.isChecked) {
            callbacks.selection.addSong(song)
        } else {
            callbacks.selection.removeSong(song)
        }
    }

    /**
     * Handle row drag for rearrange.
     */
    private fun onRowTouch(holder: SongViewHolder, view: View, motionEvent: MotionEvent): Boolean {
        // Only the initial press on the handle starts a drag. Returning false leaves the event
        // unconsumed for the rest of the gesture.
        if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
            mDragStartListener.onStartDrag(holder)
        }
        return false
    }

    /**
     * Triggered when row text is clicked.
     */
    private fun onRowClick(song: IListSong, position: Int, view: View) {
        // Opens the song using the context settings the subclass builds for this song and
        // position.
        AbstractActivity.startRandomSongs(context, getContextSettings(song, position))
    }

    abstract fun getContextSettings(song: IListSong, position: Int): SongContextSettings

    /**
     * Holders are reused, so every listener is set again on each bind. Each listener captures the
     * song and position being bound now. The checkbox and the drag handle are shown or hidden
     * together, and isSelected mirrors checkboxVisible.
     */
    private fun bindRow(holder: SongViewHolder, song: IListSong, position: Int, checked: Boolean) {
        val titleView = holder.titleView
        val checkbox = holder.checkbox
        SongIconRenderer.applySizeFromPrefs(context, titleView)

        if (checkboxVisible) {
            checkbox.visibility = View.VISIBLE
            checkbox.isChecked = checked
            checkbox.setOnClickListener { onCheckChanged(checkbox, song, it) }
        } else {
            checkbox.visibility = View.GONE
        }

        // show handle only when checkboxes are visible
        if (checkboxVisible) {
            holder.handleView.visibility = View.VISIBLE
        } else {
            holder.handleView.visibility = View.GONE
        }
        holder.isSelected = checkboxVisible

        // Stored on the holder so onMenuItemSelected can read which song and position the row
        // showed at bind time.
        holder.songPosition = position
        holder.song = song
        holder.handleView.setOnTouchListener { view, motionEvent ->
            onRowTouch(holder, view, motionEvent)
        }

        titleView.setOnClickListener { onRowClick(song, position, it) }
        titleView.text = formatSongText(song, position)
        SongIconRenderer.setListSongIcons(context, holder.iconsView, song)
    }

    /**
     * The position must lie within visibleSongs, otherwise the list access throws.
     */
    fun getSong(position: Int): IListSong {
        return visibleSongs()[position]
    }

    open fun formatSongText(song: IListSong, position: Int): String {
        return SongLabels.buildSongTitle(context, song, songNumbersVisible)
    }

    /**
     * Notifies the removal first, then passes a copy without that item to addSongs without a full
     * redraw. For example, [A, B, C] dismissed at 1 passes [A, C].
     */
    override fun onItemDismiss(position: Int) {
        notifyItemRemoved(position)
        visibleSongs().toMutableList().apply { removeAt(position) }.let {
            songsAddedObserver.onChanged(it)
        }
    }

    /**
     * Passes a copy with the two positions exchanged to addSongs. For example, [A, B, C] moved 0→2
     * passes [C, B, A]. It always reports the move as accepted.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        notifyItemMoved(fromPosition, toPosition)
        visibleSongs().swap(fromPosition, toPosition).let { newList ->
            addSongs(newList)
        }
        return true
    }

    /**
     * Requires a bound holder, since song is read with !!. The position is the one stored at bind
     * time. Every handled item returns true except playlist_add.
     */
    override fun onMenuItemSelected(viewHolder: SongViewHolder, item: MenuItem): Boolean {
        val song = viewHolder.song!!
        val itemId = item.itemId
        val position = viewHolder.songPosition
        return when (itemId) {
            R.id.action_delete -> {
                // The removal runs only after the user confirms, using the position captured here.
                AbstractActivity.createSongActions(context).confirmDeleteSong(song) { onItemDismiss(position) }
                true
            }
            R.id.action_edit -> {
                AbstractActivity.openEditor(context, getContextSettings(song, position))
                true
            }
            R.id.action_show -> {
                AbstractActivity.startRandomSongs(context, getContextSettings(song, position))
                true
            }
            R.id.action_playlist_add -> {
                // When the playlists dialog calls back, the callbacks' refresh action runs. The
                // item is reported as not consumed.
                AbstractActivity.showSongPlaylistsDialog(context, song, { this.callbacks.refreshAction.invoke() })
                false
            }

            // Consumed without any action in this adapter.
            R.id.action_playlist_remove -> {
                // restricted to playlist
                true
            }
            R.id.action_playlist_reorder -> {
                ErrorDialogHelper.showFormattedToast(context, R.string.reorder_tip)
                true
            }

            else -> false
        }
    }

    /**
     * Receives every list from the observers, swipes and moves. Each subclass decides whether to
     * append or replace.
     */
    abstract fun addSongs(t: List<IListSong>)


}
