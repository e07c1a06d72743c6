/*
 * Adapts scroll listeners between View.OnScrollChangeListener and ZpevnikOnScrollChangeListener,
 * in both directions. Each wrapper forwards all five arguments unchanged to the wrapped listener.
 */
package eu.belvilix.zpevnik.util

import android.view.View

object ScrollUtil {
    /**
     * Returns a new wrapper object on every call, so two wrappers of the same listener are not the
     * same object.
     */
    fun fromNative(listener: View.OnScrollChangeListener) : ZpevnikOnScrollChangeListener {
        return object : ZpevnikOnScrollChangeListener {
            override fun onScrollChange(
                v: View,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        }
    }

    /**
     * The wrapper does nothing beyond forwarding each scroll change to the given listener.
     */
    fun toNative(listener: ZpevnikOnScrollChangeListener) : View.OnScrollChangeListener {
        return object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        }
    }
}
