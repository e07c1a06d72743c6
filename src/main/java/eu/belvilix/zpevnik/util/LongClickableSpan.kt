/*
 * A span with a long-click callback, drawn like a link.
 */
package eu.belvilix.zpevnik.util

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.view.View

abstract class LongClickableSpan: CharacterStyle(), UpdateAppearance {

    abstract fun onLongClick(view: View)

    /**
     * Uses the paint's link color and an underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = true
    }
}
