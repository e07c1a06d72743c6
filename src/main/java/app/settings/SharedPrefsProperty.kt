package app.settings

import android.content.SharedPreferences
import app.base.c_2

/**
 * Subclasses keep their value in the SharedPreferences passed to this constructor.
 */
abstract class SharedPrefsProperty<T>(val sharedPreferences: SharedPreferences) : c_2<Any, T>
