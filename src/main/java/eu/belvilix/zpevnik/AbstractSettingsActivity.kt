/*
 * Base preference screen that shows each preference's current value as its summary. onResume
 * registers for changes in the screen's SharedPreferences and refreshes every stored key's
 * summary, and onPause unregisters. As a result, changes made while the screen is paused show up
 * at the next resume. The Up arrow closes the screen.
 */
package eu.belvilix.zpevnik

import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.view.MenuItem
import android.content.SharedPreferences

import eu.belvilix.zpevnik.util.ThemeUtil

@Suppress("DEPRECATION")
open class AbstractSettingsActivity : PreferenceActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    protected var dark: Boolean = false

    /**
     * Only keys that already hold a stored value are visited; findPreference gives null for keys
     * not on this screen, and updatePrefSummary ignores null.
     */
    protected fun initSummary(sp: SharedPreferences) {
        val keys = sp.all.keys
        for (key in keys) {
            val pref = findPreference(key)
            updatePrefSummary(pref)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing action bar or any other failure here is swallowed, so the screen still opens
        // without an Up arrow.
        try {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (t: Throwable) {

        }
        ThemeUtil.setActivityTheme(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences
                .unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences
                .registerOnSharedPreferenceChangeListener(this)
        initSummary(preferenceScreen.sharedPreferences)
    }

    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences,
                                           key: String) {
        updatePrefSummary(findPreference(key))
    }

    /**
     * A ListPreference shows the label of the selected entry rather than its stored value; null
     * and other preference types are left unchanged.
     */
    protected fun updatePrefSummary(p: Preference?) {
        if (p is ListPreference) {
            p.summary = p.entry
        }
        if (p is EditTextPreference) {
            // A title containing "assword" gets six asterisks in place of the stored text, so the
            // value is not displayed.
            if (p.title.toString().contains("assword")) {
                p.summary = "******"
            } else {
                p.summary = p.text
            }
        }
    }

}
