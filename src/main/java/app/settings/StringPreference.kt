/*
 * Property delegate that reads and writes one string key in SharedPreferences and returns the
 * default while the key is absent.
 */
package app.settings

import android.content.SharedPreferences
import kotlin.reflect.KProperty

class StringPreference(
    prefs: SharedPreferences,
    private val key: String,
    private val defaultValue: String?
) : SharedPrefsProperty<String>(prefs) {
    
    override operator fun getValue(thisRef: Any, property: KProperty<*>): String? {
        return sharedPreferences.getString(key, defaultValue)
    }
    
    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        // apply() writes to disk asynchronously but updates memory at once, so a following
        // getValue sees the new value.
        sharedPreferences.edit().putString(key, value).apply()
    }
}
