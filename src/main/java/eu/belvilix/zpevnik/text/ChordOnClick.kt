/*
 * Makes a chord in text a tappable, non-underlined link that opens ChordActivity with the chord
 * name in the "chord" intent extra.
 */
package eu.belvilix.zpevnik.text

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import eu.belvilix.zpevnik.ChordActivity

internal class ChordOnClick(private val context: Context, private val chord: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        val i = Intent(context, ChordActivity::class.java)
        i.putExtra("chord", chord)
        context.startActivity(i)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }

}
