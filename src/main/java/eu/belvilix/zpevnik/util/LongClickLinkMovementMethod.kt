/*
 * Makes spans in a text view respond to taps and long presses through a GestureDetector.
 * onTouchEvent stores the current buffer and widget in the listener and feeds it the event. On
 * down and up it also looks up the ClickableSpan under the finger, selecting it on down and
 * consuming the event. The listener dispatches confirmed single taps to ClickableSpan and long
 * presses to LongClickableSpan. Because super.onTouchEvent is never called, clicks reach spans
 * only through these gesture callbacks.
 */
package eu.belvilix.zpevnik.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView

class LongClickLinkMovementMethod : LinkMovementMethod() {

    /**
     * Created on the first touch with that widget's context and reused for all later events.
     */
    internal var gestureDetector: GestureDetector? = null
    private val listener = MyOnLongPressListener()

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (gestureDetector == null) {
            gestureDetector = GestureDetector(widget.context, listener)
        }
        // Refreshed on every event so that detector callbacks see this buffer and widget. Both
        // stay set until a getSpan lookup clears them.
        listener.setBuffer(buffer)
        listener.setWidget(widget)
        val ret = gestureDetector!!.onTouchEvent(event)
        // Maps view coordinates to layout coordinates by subtracting padding and adding scroll. A
        // touch at x=50 with left padding 10 and scrollX 0 gives layout x 40.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // A zero-length range at off returns the spans that cover that character.
            val link = buffer.getSpans(off, off, ClickableSpan::class.java)
            // Selecting the link on down highlights it. Returning true on both down and up
            // consumes the event; the click itself comes from onSingleTapConfirmed.
            if (link.isNotEmpty()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]))
                }
                return true
            } else {
                // A touch outside any link drops the selection and falls through to the detector's
                // result.
                Selection.removeSelection(buffer)
            }
        }
        return ret
    }


    inner class MyOnLongPressListener : GestureDetector.SimpleOnGestureListener() {

        private var buffer: Spannable? = null
        private var widget: TextView? = null

        /**
         * Uses the same coordinate mapping as onTouchEvent and needs both fields non-null. It
         * clears both afterwards and returns the first span at the offset, or null.
         */
        private fun <T : CharacterStyle> getSpan(event: MotionEvent, c: Class<T>): T? {
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget!!.totalPaddingLeft
            y -= widget!!.totalPaddingTop
            x += widget!!.scrollX
            y += widget!!.scrollY
            val layout = widget!!.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val spans = buffer!!.getSpans(off, off, c)
            buffer = null
            widget = null
            return if (spans.isNotEmpty()) spans[0] else null
        }

        override fun onLongPress(event: MotionEvent) {
            // Skips the lookup when an earlier lookup has already cleared the state.
            if (widget != null && buffer != null) {
                // getSpan clears the widget, so keep it for the callback
                val view = widget!!
                val link = getSpan(event, LongClickableSpan::class.java)
                link?.onLongClick(view)
            }
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            // The widget is read before getSpan clears it, so onClick still gets the view.
            val view = widget
            val link = getSpan(event, ClickableSpan::class.java)
            link?.onClick(view!!)
            return super.onSingleTapConfirmed(event)
        }

        fun setBuffer(buffer: Spannable) { this.buffer = buffer }

        fun setWidget(widget: TextView) { this.widget = widget }

    }
}
