/*
 * Holds the views of one song row in a RecyclerView and builds that row's long-press context menu.
 * The init block makes the holder the text view's context-menu creator. When the menu opens, the
 * holder inflates the song menu, becomes the click listener for the items that Actions accepts,
 * and strips out the rest. Each click is passed on with the holder, so the listener can read song
 * and position_ from it. The drag callbacks from ItemTouchHelperViewHolder do nothing.
 */
package eu.belvilix.zpevnik.list.songview

import android.content.Context
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.list.Actions
import eu.belvilix.zpevnik.list.ItemTouchHelperViewHolder

class SongViewHolder(parent: View,
                     var mTextView: TextView,
                     var checkBox: CheckBox,
                     var icons: TextView,
                     var handle: ImageView,
                     var editing: Boolean,
                     val contextActions: Actions,
                     var song: IListSong? = null,
                     var position_: Int = 0,
                     val songViewHolderClickListener: SongViewHolderClickListener):
        RecyclerView.ViewHolder(parent),
        ItemTouchHelperViewHolder,
        View.OnCreateContextMenuListener,
        MenuItem.OnMenuItemClickListener {
    val context: Context = parent.context

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return songViewHolderClickListener.onMenuItemClick(this, menuItem)
    }

    init {
        mTextView.setOnCreateContextMenuListener(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, contextMenuInfo: ContextMenu.ContextMenuInfo?) {
        val menuInflater = MenuInflater(v.context)
        menuInflater.inflate(R.menu.song_menu_new, menu)

        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            if (contextActions.isInMenu(menuItem.itemId)) {
                menuItem.setOnMenuItemClickListener(this)
            }
        }


        // what a hack, but it kinda works
        for (i in 0 until menu.size()*2) {
            // Removing an item shifts the later ones down, so one pass skips items, and getItem
            // throws once j passes the shrunken size. The outer loop repeats the pass, up to twice
            // the starting size, and the empty catch absorbs those index errors. Example with A
            // kept and B and C removed: in pass one, j=1 removes B, C moves to index 1, and j=2
            // throws. Pass two then removes C.
            for (j in 0 until menu.size()) {
                try {
                    val menuItem = menu.getItem(j)
                    if (!contextActions.isInMenu(menuItem.itemId)) {
                        menu.removeItem(menuItem.itemId)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onItemSelected() {
    }

    override fun onItemClear() {
    }
}
