/*
 * A settings screen: the theme is applied before super.onCreate runs, then the preferences from
 * pref_main are added.
 */
package eu.belvilix.zpevnik

import android.os.Bundle
import app.settings.ThemeHelper
import ui.SettingsActivity2

class MainSettingsActivity : SettingsActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeHelper.applyTheme(this)

        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.pref_main)
    }
}
