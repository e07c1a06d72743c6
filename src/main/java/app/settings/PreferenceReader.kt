/*
 * Reads an integer stored as a string preference and returns the fallback when the value is
 * missing or not a valid integer.
 */
package app.settings

import android.content.SharedPreferences

fun SharedPreferences.getIntPreference(key: String, value: Int): Int {
    return try {
        val stringValue = getString(key, value.toString())
        stringValue?.toInt() ?: value
    } catch (e: NumberFormatException) {
        value
    }
}
