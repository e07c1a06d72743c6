/*
 * Holds one song row's views and builds the context menu for its title, keeping only the items
 * whose ids the row's action set supports. Kept items get this holder as their click listener, and
 * each click is passed on to the injected listener together with the holder, so the listener can
 * read the holder's song and position. The item-touch callbacks do nothing.
 */
package app.songlist

import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.actions.ActionSet

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.list.ItemTouchHelperViewHolder

class SongViewHolder(parent: View,
                              val titleView: TextView,
                              val checkbox: CheckBox,
                              val iconsView: TextView,
                              val handleView: ImageView,
                              var isSelected: Boolean,
                              private val contextActions: ActionSet,
                              var song: IListSong? = null,
                              var songPosition: Int = 0,
                              private val songViewHolderClickListener: SongMenuClickListener) : RecyclerView.ViewHolder(parent),
        ItemTouchHelperViewHolder,
        View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

    private val context = parent.context

    init {
        titleView.setOnCreateContextMenuListener(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val inflater = MenuInflater(v.context)
        inflater.inflate(R.menu.song_menu_new, menu)
        (0 until menu.size()).forEach {
            val item = menu.getItem(it)
            when {
                contextActions.hasActionWithId(item.itemId) -> item.setOnMenuItemClickListener(this)
            }
        }

        fun hideItems() {
            (0 until menu.size()).forEach {
                try {
                    val item = menu.getItem(it)
                    if (!contextActions.hasActionWithId(item.itemId)) {
                        menu.removeItem(item.itemId)
                    }
                } catch (e: Exception) {
                    // the index may be out of range after earlier removals
                }
            }
        }
        // The index range of each pass is fixed when it starts, and every removal shifts later
        // items down one place, so the item after a removed one is skipped. For example, if A, B
        // and C are all unsupported, the first pass removes A and C and the second removes B.
        // Repeating twice the starting item count gives more passes than the removals can need.
        for(i in 0 until menu.size() * 2) hideItems()
    }

    override fun onItemSelected() {
    }

    override fun onItemClear() {

    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return this.songViewHolderClickListener.onMenuItemSelected(this, menuItem)
    }

}
