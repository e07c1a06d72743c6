/*
 * Turns single-pointer MotionEvents into swipe, hover, cancel and short-tap callbacks on a
 * SwipeListener. onTouch records where and when the finger went down and measures each move
 * against that point. It drives a private state through setState, which fires a hover callback
 * when a direction is first reached and a cancel when the direction is lost. On release, the
 * current state picks the swipe callback, or a short tap, and then resets to NONE. onTouch returns
 * false on every path, so the caller's view still handles the event.
 */
package eu.belvilix.zpevnik.util.swipe

import android.view.MotionEvent
import kotlin.math.abs

class ActivitySwipeDetector(private val listener: SwipeListener) {
    private enum class State {
        LEFT, RIGHT, NONE, CANCELED
    }

    private var state: State = State.NONE
    private var downX = 0f
    private var downY = 0f
    private var upX = 0f
    private var upY = 0f
    // used for ignoring long tap
    private var downTime : Long = 0

    /**
     * From NONE, entering RIGHT or LEFT fires the matching hover callback. From RIGHT or LEFT, any
     * other state fires onCancel and locks into CANCELED, even when NONE was requested. From
     * CANCELED, any state is taken silently, which is how ACTION_DOWN starts a fresh gesture.
     */
    private fun setState(newState: State) {
        if (state == newState) {
            // already in this state -> do nothing
            return
        }
        if (state == State.NONE) {
            if (newState == State.RIGHT) {
                listener.onSwipeRightHover()
            } else if (newState == State.LEFT) {
                listener.onSwipeLeftHover()
            }

        } else if (state == State.RIGHT
                || state == State.LEFT) {
            listener.onCancel()
            state = State.CANCELED
            // invalid state -> cannot change back to NONE
            return
        }
        state = newState
    }

    fun onTouch(event: MotionEvent): Boolean {
        // A second finger cancels through setState, so onCancel fires only if a direction was
        // already reached; from NONE it just becomes CANCELED.
        if (event.pointerCount > 1) {
            setState(State.CANCELED)
            // ignore pinch zoom
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setState(State.NONE)
                downX = event.rawX
                downY = event.rawY

                downTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                if (state == State.CANCELED) {
                    // ignore scroll after cancel
                    return false
                }
                upX = event.rawX
                upY = event.rawY
                // Positive deltaX means the finger moved left of its down point. Raw coordinates
                // are used, so the values are screen pixels.
                val deltaX: Float = downX - upX
                val deltaY: Float = downY - upY

                // Horizontal movement must dominate and exceed 150 px. Example: down at x=500 and
                // now at x=300 gives deltaX=200, so the state becomes LEFT; at x=400 the delta is
                // only 100 and nothing changes.
                if (abs(deltaX) > abs(deltaY)
                        && abs(deltaX) > MIN_DISTANCE) {
                    if (deltaX < 0) {
                        setState(State.RIGHT)
                    }
                    if (deltaX > 0) {
                        setState(State.LEFT)
                    }

                } else {
                    // Falling back under the threshold, or turning more vertical, after a
                    // direction was set cancels directly. From NONE such a move does nothing.
                    if (state != State.NONE) {
                        // direction changed => scrolling
                        state = State.CANCELED
                        listener.onCancel()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                when {
                    // state is reset to NONE after this when, so the next ACTION_DOWN starts
                    // from NONE.
                    state == State.LEFT -> {
                        listener.onSwipeLeft()
                    }
                    state == State.RIGHT -> {
                        listener.onSwipeRight()
                    }

                    // only short taps will trigger
                    (System.currentTimeMillis() - downTime) < MAX_TAP_FOR_FAST_UP -> {
                        listener.onShortActionUp()
                    }
                }
                state = State.NONE
            }
        }

        return false
    }

    companion object {
        // required minimum distance for swipe to trigger
        private const val MIN_DISTANCE = 150
        // maximum tap duration in milliseconds
        private const val MAX_TAP_FOR_FAST_UP = 200L
    }

}
