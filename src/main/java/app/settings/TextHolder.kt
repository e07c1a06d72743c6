/*
 * Mutable holder for a TextView reference that stays null until assigned.
 */
package app.settings

import android.widget.TextView

internal class TextHolder {
    var textView: TextView? = null
}
