/*
 * Reads an int saved as a string preference and returns defaultValue when the key is missing or
 * the text, e.g. "abc", does not parse.
 */
@file:JvmName("SongSettingsUtilKt")

package eu.belvilix.zpevnik.util

import android.content.SharedPreferences

fun SharedPreferences.getIntValue(key: String, defaultValue: Int): Int {
    return try {
        (getString(key, defaultValue.toString()) ?: defaultValue.toString()).toInt()
    } catch (ne: NumberFormatException) {
        defaultValue
    }
}
