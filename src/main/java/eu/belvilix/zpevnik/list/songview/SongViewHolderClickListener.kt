/*
 * Callback that receives context-menu clicks together with the row's holder.
 */
package eu.belvilix.zpevnik.list.songview

import android.view.MenuItem

interface SongViewHolderClickListener {
    fun onMenuItemClick(holder: SongViewHolder, menuItem: MenuItem?): Boolean
}
