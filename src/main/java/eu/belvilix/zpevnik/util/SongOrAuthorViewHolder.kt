/*
 * Mutable holder for a list row's TextView, which stays null until assigned.
 */
package eu.belvilix.zpevnik.util

import android.widget.TextView

class SongOrAuthorViewHolder{
    var text: TextView? = null
}
