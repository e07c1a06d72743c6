/*
 * Base span that draws its text in the paint's link colour with an underline; subclasses supply
 * the long-click action.
 */
package app.settings

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.view.View

abstract class LinkSpan : CharacterStyle(), UpdateAppearance {
    abstract fun onLongClick(view: View)

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = true
    }
}
