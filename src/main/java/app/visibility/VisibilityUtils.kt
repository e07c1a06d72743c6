/*
 * Turns a boolean into a View visibility, using GONE so that a hidden view takes no layout space.
 */
package app.visibility

import android.view.View

fun visibleUnless(condition: Boolean): Int {
    return if (condition) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

fun visibleIf(condition: Boolean): Int {
    return if (condition) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
