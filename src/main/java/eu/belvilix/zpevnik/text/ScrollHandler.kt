/*
 * Drives scrolling of a view through the handler's message queue: the public Scroller calls only
 * post messages, and handleMessage applies them on the handler's thread. Each move scrolls by a
 * given offset and marks scrolling finished once the view stops moving or a WebView reaches the
 * bottom of its content. Start and finish ask a TextPager host to refresh its menu.
 */
package eu.belvilix.zpevnik.text

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebView
import eu.belvilix.zpevnik.lib.TextPager
import app.auth.Scroller

internal class ScrollHandler(private val scrollView: View): Handler(), Scroller {

    private var isFinished: Boolean = false
    private var lastScrollY: Int = -1
    private val webView: WebView? = scrollView as? WebView

    override fun handleMessage(msg: Message) {
        if (msg.what == START) {
            doStart()
        } else if (msg.what == MOVE) {
            doScrollBy(msg.arg1)
        } else if (msg.what == GO_TOP) {
            doGoTop()
        } else if (msg.what == FINISH) {
            doFinish()
        }
    }

    private fun doGoTop() {
        scrollView.scrollTo(0,0)
    }

    private fun doFinish() {
        this.isFinished = true
        val context = scrollView.context
        setMenuVisibility(context)
    }

    private fun setMenuVisibility(context: Context) {
        if (context is TextPager) {
            context.refreshMenu()
        }
    }

    private fun doScrollBy(pos: Int) {
        scrollView.scrollBy(0, pos)
        // Finished when the position did not change since the last move, as at the end of a plain
        // view, or when a WebView's visible bottom reached its scaled content height.
        this.isFinished = !moved()
        lastScrollY = scrollView.scrollY
    }

    private fun moved(): Boolean {
        return !scrollViewFinished(webView) && scrollView.scrollY != lastScrollY
    }

    private fun scrollViewFinished(scroll: WebView?): Boolean {
        if (scroll == null) {
            return false
        }
        // The content height is multiplied by the zoom scale before it is compared with scrollY
        // plus the view height.
        val reqWidth = Math.floor((scroll.contentHeight * scroll.scale).toDouble()).toInt()
        val scrollY = scroll.scrollY
        return scrollY + scroll.measuredHeight >= reqWidth
    }

    override fun scrollBy(pos: Int) {
        val msg = Message()
        msg.what = MOVE
        msg.arg1 = pos
        sendMessage(msg)
    }

    override fun start() {
        // Reset at once, not only when START is handled, so isFinished reads false right after
        // start returns.
        this.isFinished = false
        this.lastScrollY = -1
        this.sendEmptyMessage(START)
    }

    private fun doStart() {
        this.isFinished = false
        this.lastScrollY = -1
        val context = scrollView.context
        setMenuVisibility(context)
    }

    override fun finish() {
        this.sendEmptyMessage(FINISH)
    }

    override fun isFinished(): Boolean {
        return isFinished
    }

    companion object {
        private val START: Int = 0
        private val MOVE: Int = 1
        private val FINISH: Int = 2
        private val GO_TOP: Int = 4
    }
}
