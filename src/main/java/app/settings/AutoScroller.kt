/*
 * Scrolls a Scroller from a background thread. start spawns a worker that waits the start delay
 * and then, every 40 ms, scrolls by the whole-pixel part of an accumulated fraction. The loop ends
 * when running is cleared, when the scroller reports finished, or when a later start has replaced
 * the worker. The volatile running and worker fields carry these signals between threads.
 */
package app.settings

import android.os.SystemClock
import app.auth.Scroller

class AutoScroller(private val scroller: Scroller, delay: Int) : Runnable {

    companion object {
        private val FRAME_INTERVAL_MS = 40
        private val MIN_DELAY_MS = 100
        private val SCROLL_UNITS = 100

        /**
         * 1000/40 gives 25 frames per second, so tempo 120 with units 10 gives 120*10/60/25 = 0.8
         * pixels per frame.
         */
        private fun calculateSpeed(tempo: Int, units: Int): Float {
            val SPEED_DIVIDER = 60.0f
            val FRAME_INTERVAL_TO_FRAMES_PER_SECOND = 1000.0f / FRAME_INTERVAL_MS
            return tempo * units / SPEED_DIVIDER / FRAME_INTERVAL_TO_FRAMES_PER_SECOND
        }
    }

    private val startDelay: Long
    @Volatile
    private var running: Boolean = false
    @Volatile
    private var worker: Thread? = null
    private var pixelsPerFrame: Float = 0.toFloat()
    private var fraction: Float = 0.toFloat()

    init {
        // A delay of 0 still waits 100 ms.
        this.startDelay = Math.max(delay, MIN_DELAY_MS).toLong()
    }

    private fun startAfterDelay() {
        this.scroller.start()
        SystemClock.sleep(this.startDelay)

    }

    private fun scrollLoop() {
        scroller.start()
        // The worker check lets a restart retire the old thread, even though running is true
        // again.
        while (this.isRunning() && this.worker === Thread.currentThread()) {
            this.advance()
            this.waitFrame()
        }
    }

    // Accumulates sub-pixel movement and scrolls only by whole pixels
    private fun advance() {
        this.fraction += this.pixelsPerFrame
        if (this.fraction >= 1.0f) {
            // At 0.8 per frame the fraction goes 0.8, then 1.6; that frame scrolls 1 pixel and
            // keeps 0.6.
            val offset = Math.floor(fraction.toDouble()).toInt()
            this.scroller.scrollBy(offset)
            this.fraction -= offset.toFloat()
        }
    }

    fun setSpeed(scrollBy: Float) {
        if (scrollBy <= 0) {
            throw IllegalStateException("scrollBy has to be bigger than 0, not $scrollBy")
        }
        // The value is 25 frames per second, so scrollBy is in pixels per second: 50 gives 2
        // pixels per frame.
        val secondsPerFrame = 1000.0f / AutoScroller.FRAME_INTERVAL_MS
        this.pixelsPerFrame = scrollBy / secondsPerFrame
    }

    @Synchronized
    fun start() {
        this.running = true
        this.fraction = 0.0f
        val thread = Thread(this)
        this.worker = thread
        thread.start()
    }

    fun stop() {
        this.running = false
        this.scroller.finish()
    }

    fun toggle(): Boolean {
        if (this.running) {
            this.stop()
        } else {
            this.start()
        }
        return this.running
    }

    override fun run() {
        this.startAfterDelay()
        this.scrollLoop()
        synchronized(this) {
            // Only the current worker stops the scroller, so an older thread that finishes late
            // leaves a newer run alone.
            if (this.worker === Thread.currentThread()) {
                this.stop()
            }
        }
    }

    private fun waitFrame() {
        SystemClock.sleep(AutoScroller.FRAME_INTERVAL_MS.toLong())
    }

    fun isRunning(): Boolean {
        return this.running && !this.scroller.isFinished()
    }

    fun scrollForwardStep() {
        // One step moves 100 frames' worth, e.g. 80 pixels at 0.8 per frame.
        this.scroller.scrollBy(Math.round(this.pixelsPerFrame * SCROLL_UNITS))
    }

    fun scrollBackwardStep() {
        this.scroller.scrollBy(-Math.round(this.pixelsPerFrame * SCROLL_UNITS))
    }

    fun setSpeedFromTempo(tempo: Int, units: Int) {
        this.pixelsPerFrame = AutoScroller.calculateSpeed(tempo, units)
    }
}
