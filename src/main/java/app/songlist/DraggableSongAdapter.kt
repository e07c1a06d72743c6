/*
 * Shows a playlist's songs in a RecyclerView, reading the list from the view model on every access
 * rather than keeping a copy. Removal, reordering and drag results are sent to PlaylistSongDialogs
 * together with the playlist captured at construction; this adapter never edits the list itself.
 * During a drag, onItemMove only animates rows and records each step. onItemClear then collapses
 * the recorded steps into one position update for the dragged song. Rows are bound much as in
 * BaseSongAdapter, but checkbox clicks are not forwarded anywhere.
 */
package app.songlist

import android.app.Activity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionSet
import app.actions.ItemTouchAdapter
import app.actions.ItemTouchListener
import app.dialogs.PlaylistSongDialogs
import app.settings.SongIconRenderer
import app.settings.SongLabels
import app.viewmodel2.PlaylistViewModel
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.text.SongContextSettings

/**
 * Adapter to connect to draggable songs list.
 */
class DraggableSongAdapter(
    private val viewModel: PlaylistViewModel,
    private val context: Activity,
    checkboxVisible: Boolean = false,
    private val songNumbersVisible: Boolean = false,
    private val mDragStartListener: ItemTouchListener,
    private val contextActions: ActionSet,
    private val playlistSongDialogs: PlaylistSongDialogs,
) :
    RecyclerView.Adapter<SongViewHolder>(), ItemTouchAdapter, SongMenuClickListener {

    /**
     * Read once when the adapter is created. Every dialog call below uses this captured value.
     */
    private val playlist = viewModel.playlist.value
    /**
     * Nothing in this class reassigns it after construction.
     */
    var isCheckboxVisible: Boolean = checkboxVisible
        private set

    /**
     * A row is bound as checked when its song is in this set.
     */
    private var selectedSongs: Set<IListSong> = setOf() // empty, not mutable
    /**
     * Read from the view model on each access, so the count, getSong and drag lookups follow its
     * latest value.
     */
    val songs
        get() = viewModel.playlistSongs.value.songs


    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song = getSong(position)
        bindRow(holder, song, position, checked = selectedSongs.contains(song))
    }

    /**
     * Listeners are set again on each bind because holders are reused. INVISIBLE keeps the
     * handle's space in the layout while checkboxes show, and GONE removes it.
     */
    private fun bindRow(holder: SongViewHolder, song: IListSong, position: Int, checked: Boolean) {
        val titleView = holder.titleView
        val checkbox = holder.checkbox
        SongIconRenderer.applySizeFromPrefs(context, titleView)

        if (isCheckboxVisible) {
            checkbox.visibility = View.VISIBLE
            checkbox.isChecked = checked
            checkbox.setOnClickListener { onCheckChanged(checkbox, it) }
        } else {
            checkbox.visibility = View.GONE
        }

        // hide handle when checkboxes are visible
        if (isCheckboxVisible) {
            holder.handleView.visibility = View.INVISIBLE
        } else {
            holder.handleView.visibility = View.GONE
        }
        // Unlike the base adapter, every row bound here is marked selected whether or not
        // checkboxes show.
        holder.isSelected = true
        // Stored so onMenuItemSelected knows which song and index the row showed at bind time.
        holder.songPosition = position
        holder.song = song

        titleView.setOnClickListener { onRowClick(song, position, it) }
        titleView.text = formatSongText(song, position)
        SongIconRenderer.setListSongIcons(context, holder.iconsView, song)
    }

    override fun onViewRecycled(holder: SongViewHolder) {
        holder.itemView.setOnLongClickListener(null)
        super.onViewRecycled(holder)
    }

    /**
     * Triggered when checkbox is checked.
     */
    private fun onCheckChanged(checkBox: CheckBox, view: View) {
        checkBox.isChecked
    }

    /**
     * Triggered when row text is clicked.
     */
    private fun onRowClick(song: IListSong, position: Int, view: View) {
        // Opens the song in the context of this playlist at the row's position.
        AbstractActivity.startRandomSongs(context, getContextSettings(song, position))
    }

    /**
     * Same row layout as the base adapter. The holder sends its menu clicks back here.
     */
    fun createSongViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val row = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_song_checkbox, parent, false) as RelativeLayout
        val titleView = row.findViewById<TextView>(R.id.song_row)
        val checkbox = row.findViewById<CheckBox>(R.id.song_row_checkbox)
        val handleView = row.findViewById<ImageView>(R.id.handle)
        val iconsView = row.findViewById<TextView>(R.id.song_icons)
        val holder = SongViewHolder(
            row,
            titleView, checkbox,
            iconsView, handleView, isSelected = false, contextActions = contextActions,
            songViewHolderClickListener = this)
        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        return createSongViewHolder(parent, viewType)
    }

    /////////////////// drag and drop

    /**
     * Keep track of moves in a single drag session.
     */
    private val movePositions: MutableList<MovePosition> = mutableListOf()

    /**
     * Collapses one drag session into a single update from the first move's start to the last
     * move's end, e.g. moves 2→3, 3→4, 4→5 store the song from index 2 at 5. songs is not
     * reordered during the drag, so songs[from] is still the dragged song.
     */
    override fun onItemClear() {
        // A drag session with no recorded moves, such as a press without movement, sends no
        // update.
        if (movePositions.isEmpty()) {
            return
        }

        val from = movePositions.first().from
        val to = movePositions.last().to
        movePositions.clear()

        // The song is looked up in the current view-model list. The dialogs receive the captured
        // playlist and the final index.
        songs[from].let {
            playlistSongDialogs.updateSongPosition(playlist, SongAtPosition(it, to))
        }
    }

    /**
     * Asks before removing. Cancel redraws the row at that position so a swiped row comes back.
     * Confirm animates its removal, while the data itself changes through the dialogs and view
     * model.
     */
    override fun onItemDismiss(position: Int) {
        val song = songs[position]
        val songAtPosition = SongAtPosition(song, position)
        playlistSongDialogs.confirmDeleteSong(
            playlist, songAtPosition,
            onCancel = { notifyItemChanged(position) }, // keep alive, make entry editable
            onConfirm = { notifyItemRemoved(position) }) // delete from array of objects
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        notifyItemMoved(fromPosition, toPosition) // notify adapter about drag action
        // Each step of a drag is recorded. For example, dragging from 2 to 5 records (2,3), (3,4)
        // and (4,5) for onItemClear to collapse.
        movePositions.add(MovePosition(fromPosition, toPosition))

        // The step is also forwarded to the drag listener, and every move is accepted.
        mDragStartListener.onItemMoveTo(fromPosition, toPosition)
        // let's allow dragging anywhere
        return true
    }


    /**
     * Equal when both from and to match. The hash is 31 × from + to, so (2, 3) hashes to 65.
     */
    class MovePosition(val from: Int, val to: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MovePosition) return false

            if (from != other.from) return false
            if (to != other.to) return false

            return true
        }

        override fun hashCode(): Int {
            var result = from
            result = 31 * result + to
            return result
        }

        override fun toString(): String {
            return "MovePositions(from=$from, to=$to)"
        }
    }

    /**
     * The index comes from bind time. SongAtPosition pairs the song with that index for the
     * playlist dialogs.
     */
    override fun onMenuItemSelected(viewHolder: SongViewHolder, item: MenuItem): Boolean {
        val song = viewHolder.song!!
        val itemId = item.itemId
        val index = viewHolder.songPosition
        val songAtPosition = SongAtPosition(song, index)
        return when (itemId) {
            R.id.action_delete -> {
                // After the song-level confirmation, onItemDismiss opens the playlist removal
                // confirmation for the same index.
                AbstractActivity.createSongActions(context).confirmDeleteSong(song) { onItemDismiss(index) }

                true
            }
            R.id.action_edit -> {
                AbstractActivity.openEditor(context, getContextSettings(song, index))
                true
            }
            R.id.action_show -> {
                AbstractActivity.startRandomSongs(context, getContextSettings(song, index))
                true
            }
            R.id.action_playlist_add -> {
                // An empty callback is passed, and the item is reported as not consumed.
                AbstractActivity.showSongPlaylistsDialog(context, song) { }
                false
            }

            R.id.action_playlist_remove -> {
                // No onCancel or onConfirm callbacks are passed here, so this call makes no
                // adapter notification.
                playlistSongDialogs.confirmDeleteSong(playlist, songAtPosition)
                // delete from this playlist
                true
            }
            R.id.action_playlist_reorder -> {
                // The reorder dialog receives the song with its bound index.
                playlistSongDialogs.showReorderDialog(playlist, songAtPosition)
                true
            }


            else -> false
        }
    }

    /**
     * Counts the view-model list at call time.
     */
    override fun getItemCount(): Int {
        return songs.size
    }

    fun formatSongText(song: IListSong, position: Int): String {
        // Also passes the row position to buildSongTitle, which the base adapter does not.
        return SongLabels.buildSongTitle(context, song, songNumbersVisible, position)
    }

    fun getSong(position: Int): IListSong {
        return songs[position]
    }

    /**
     * Built from the view model's current playlist songs and the row position.
     */
    fun getContextSettings(song: IListSong, position: Int): SongContextSettings {
        return SongContextSettings.inPlaylist(song, viewModel.playlistSongs.value, position)
    }
}
