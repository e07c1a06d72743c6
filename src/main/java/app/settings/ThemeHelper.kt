package app.settings

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication

/**
 * Centralized theme application logic.
 *
 * Provides methods to:
 * - Apply the correct theme to an activity based on user preferences
 * - Check if dark mode is currently enabled
 *
 */
object ThemeHelper {
    
    /**
     * Apply the correct dark theme based on user preferences.
     * 
     * Only applies dark theme if user has selected dark or system-dark mode.
     *
     * @param activity The Activity to apply theme to
     * @param darkTheme The dark theme to use (default: MainThemeDark)
     */
    fun applyTheme(
        activity: Activity,
        darkTheme: Int = R.style.MainThemeDark
    ) {
        // setTheme only affects views inflated afterwards, so this must run before the content
        // view is set; otherwise the activity keeps its own theme.
        if (isDarkMode(activity)) {
            activity.setTheme(darkTheme)
        }
    }
    
    /**
     * Check if dark mode is currently enabled.
     * 
     * Returns true when:
     * - User explicitly selected dark theme, OR
     * - User selected system theme AND system is in dark mode
     *
     * @param context Any Context (can be Activity, Application, etc.)
     * @return true if dark mode should be active
     */
    fun isDarkMode(context: Context): Boolean {
        val prefs = ZpevnikApplication.settings
        // An explicit dark choice wins whatever the system mode is; the system setting is only
        // consulted when the system theme is selected.
        return prefs.isDarkTheme ||
            (prefs.isSystemTheme && isNightMode(context))
    }
    
    /**
     * Check if the system is currently in night mode.
     * 
     * @param context Any Context
     * @return true if system is in night/dark mode
     */
    private fun isNightMode(context: Context): Boolean {
        // uiMode also carries the UI type, so only the night bits are compared; an undefined night
        // mode counts as light.
        val nightMode = context.resources.configuration.uiMode and 
            Configuration.UI_MODE_NIGHT_MASK
        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }
}
