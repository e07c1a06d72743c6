package app.settings

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

/**
 * Base for nullable property delegates backed by the given SharedPreferences.
 */
abstract class SharedPrefsProperty<T>(val sharedPreferences: SharedPreferences) : ReadWriteProperty<Any, T?>
