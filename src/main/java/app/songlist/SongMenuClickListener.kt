/*
 * Receives context-menu item selections along with the row's view holder.
 */
package app.songlist

import android.view.MenuItem

interface SongMenuClickListener {
    fun onMenuItemSelected(viewHolder: SongViewHolder, menuItem: MenuItem): Boolean
}
