/*
 * Applies the dark style to an activity only when the stored setting, read through SettingsUtil,
 * asks for it.
 */
package eu.belvilix.zpevnik.util

import android.app.Activity
import android.content.Context
import eu.belvilix.zpevnik.R

object ThemeUtil {
    fun isDark(activity: Context): Boolean {
        val settings = SettingsUtil(activity)
        return settings.isDark()
    }

    fun setActivityTheme(activity: Activity) {
        if (isDark(activity)) {
            activity.setTheme(R.style.MainThemeDark)
        }
    }
}
