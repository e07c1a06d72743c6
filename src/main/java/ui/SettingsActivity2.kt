/*
 * Base preference screen that keeps each preference's summary showing its current value. onResume
 * registers the activity as a change listener and refreshes every stored key. onPause unregisters
 * it, so no callbacks arrive while paused. Each later change refreshes only the changed key. A
 * list preference shows its selected entry. A text preference shows its text, or a mask when its
 * title contains "assword".
 */
package ui

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.view.MenuItem
import app.settings.ThemeHelper

open class SettingsActivity2 : PreferenceActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Only keys that already have stored values are visited, so never-written preferences keep
     * their summary. findPreference gives null for keys not on this screen, and updateSummary
     * ignores null because neither type check matches it.
     */
    protected fun updateAllSummaries(sp: SharedPreferences) {
        val all = sp.all
        val allKeys = all.keys
        for (key in allKeys) {
            val pref = findPreference(key)
            updateSummary(pref)
        }
    }

    protected fun updateSummary(pref: Preference?) {
        if (pref is ListPreference) {
            pref.summary = pref.entry
        }
        if (pref is EditTextPreference) {
            // Password values are masked in the summary.
            if (pref.title.toString().contains("assword")) {
                pref.summary = "******"
            } else {
                pref.summary = pref.text
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val ab = actionBar
            // A missing action bar makes !! throw, and the catch below swallows that.
            ab!!.setDisplayHomeAsUpEnabled(true)
        } catch (t: Throwable) {
            // Ignored: the activity may have no action bar.
        }

        ThemeHelper.applyTheme(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }


        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen
                .sharedPreferences
                .unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Registration here pairs with unregistration in onPause, keeping callbacks limited to the
        // visible screen.
        preferenceScreen
                .sharedPreferences
                .registerOnSharedPreferenceChangeListener(this)

        val sp = preferenceScreen.sharedPreferences
        updateAllSummaries(sp)
    }

    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String) {
        val pref = findPreference(key)
        updateSummary(pref)
    }
}
