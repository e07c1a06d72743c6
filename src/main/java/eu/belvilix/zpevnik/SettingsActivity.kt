/*
 * A text display settings screen tied to one song. onCreate applies the theme, adds the pref_text
 * preferences and reads a SongContextSettings from the intent extras to learn the song. Without
 * extras it finishes at once. After that, every preference change makes the display settings
 * repository run initSongSettings with that song's id.
 */
package eu.belvilix.zpevnik

import android.content.SharedPreferences
import android.os.Bundle
import app.settings.ThemeHelper
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.text.SongContextSettings
import ui.SettingsActivity2

class SettingsActivity : SettingsActivity2() {

    private lateinit var song: ServerId
    private lateinit var songContextSettings : SongContextSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeHelper.applyTheme(this)

        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.pref_text)

        if (intent != null && intent.extras != null) {
            // The song comes only from these extras. The change listener below relies on it being
            // set here.
            songContextSettings = SongContextSettings.fromBundle(intent.extras!!)
            song = songContextSettings.song
        } else {
            finish()
            return
        }
    }

    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String) {
        super.onSharedPreferenceChanged(sharedPref, key)
        val repository = ZpevnikApplication.settings.displaySettingsRepo

        //changing settings
        repository.initSongSettings(song.toId())
    }
}
