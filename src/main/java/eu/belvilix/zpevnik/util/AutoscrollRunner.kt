/*
 * Drives automatic scrolling of a Scroller on its own worker thread. startScrolling starts a
 * thread that runs run, which waits the initial delay and then moves the scroller by a fractional
 * amount every 40 ms until it is stopped or the scroller finishes. setData sets the amount per
 * tick, and scrollUp and scrollDown jump by 100 ticks' worth.
 */
package eu.belvilix.zpevnik.util

import android.os.SystemClock
import eu.belvilix.zpevnik.util.scrolling.Scroller
import kotlin.math.floor
import kotlin.math.max

class AutoscrollRunner(private val scroller: Scroller, initialDelay: Int) : Runnable {

    @Volatile
    private var autoscrollOn = false
    @Volatile
    private var worker: Thread? = null
    private var scrollBy: Float = 0f
    private var value = 0f
    /**
     * Never below 100 ms.
     */
    private val delay: Long = max(initialDelay, MIN_INITIAL_DELAY).toLong()

    val isAutoscrollOn: Boolean
        get() = autoscrollOn && !scroller.isFinished

    /**
     * stop() runs when scroll() returns, unless a newer run has started meanwhile.
     */
    override fun run() {
        initialSleep()
        scroll()
        synchronized(this) {
            if (worker === Thread.currentThread()) stop()
        }
    }

    private fun initialSleep() {
        scroller.start()
        SystemClock.sleep(delay)
    }

    private fun scroll() {
        scroller.start()
        // The loop also ends when a newer startScrolling has replaced worker, so only the latest
        // thread keeps scrolling.
        while (isAutoscrollOn && worker === Thread.currentThread()) {
            singleMove()
            sleep()
        }
    }


    private fun singleMove() {
        // Fractions accumulate: at 0.08 per tick, the 13th tick reaches 1.04, so it scrolls 1 and
        // keeps 0.04.
        value += scrollBy
        if (value >= 1) {
            val intValue = floor(value).toInt()
            scroller.scrollBy(intValue)
            value -= intValue
        }
    }

    private fun sleep() {
        SystemClock.sleep(SLEEP_PERIOD.toLong())
    }

    fun scrollDown() {
        scroller.scrollBy(Math.round(scrollBy * STEP_MULTIPLIER))
    }

    fun scrollUp() {
        scroller.scrollBy(-Math.round(scrollBy * STEP_MULTIPLIER))
    }

    fun setData(tempo: Int, beats: Int) {
        // Example: tempo 120 with beats 1 gives 120/60 = 2 per second, and 2/25 = 0.08 per tick.
        scrollBy = scrollBy(tempo, beats)
    }

    @Synchronized
    fun startScrolling() {
        autoscrollOn = true
        value = 0f
        val t = Thread(this)
        worker = t
        t.start()
    }

    fun stop() {
        autoscrollOn = false
        scroller.finish()
    }

    fun toggleRun(): Boolean {
        if (autoscrollOn) {
            stop()
        } else {
            startScrolling()
        }
        return autoscrollOn
    }

    fun setData(speed: Float) {
        check(speed > 0) { "scrollBy has to be bigger than 0, not $speed" }
        // Speed is per second, and 1000/40 gives 25 ticks per second, so a speed of 5 becomes 0.2
        // per tick.
        scrollBy = speed / (1000f / SLEEP_PERIOD)
    }

    companion object {
        private const val SLEEP_PERIOD = 40
        private const val STEP_MULTIPLIER = 100
        private const val MIN_INITIAL_DELAY = 100

        // amount to scroll per sleep period
        private fun scrollBy(tempo: Int, beats: Int) = tempo * beats / 60f / (1000f / SLEEP_PERIOD)
    }
}
