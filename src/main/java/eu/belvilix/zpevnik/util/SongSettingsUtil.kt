/*
 * Keeps font, font size and autoscroll speed for each song and device, combining a database record
 * keyed by song id and the device's Android ID with values mirrored in default SharedPreferences.
 * Values resolve in three layers: the built-in DEFAULT_VALUES, user defaults stored under the
 * "_default" keys, and the per-song record. A record may hold marker values (-1, or a blank font)
 * that mean "use the default", and getSettings replaces them with defaultValues() when reading. A
 * record is created and saved the first time a song is looked up. Preferences keep numbers as
 * strings, and getIntValue parses them back.
 */
package eu.belvilix.zpevnik.util

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.provider.Settings
import eu.belvilix.zpevnik.bo.GeneralSettings
import eu.belvilix.zpevnik.bo.GeneralSettingsData
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.service.db.bo.SongSettingsDbService

class SongSettingsUtil(
        val context: Context) {

    /**
     * Saves the new record at once, so a later get for the same song and device finds it instead
     * of creating another.
     */
    private fun create(id: ServerId, settings: GeneralSettings = FROM_DEFAULTS): SongSettings {
        val ss = SongSettings(id, deviceId(context.contentResolver), settings)
        songSettingsService.saveOrUpdate(ss)
        return ss
    }

    /**
     * The Android ID is the device half of the database key, so settings stay separate for each
     * device.
     */
    private fun deviceId(resolver: ContentResolver): String {
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Fetched from the factory singleton on first use, not at construction.
     */
    val songSettingsService: SongSettingsDbService by lazy {
        DbServiceFactory.getInstance().songSettingsService
    }


    internal val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * With no stored record, this creates one filled with FROM_DEFAULTS markers.
     */
    private fun getOrEmpty(id: ServerId): SongSettings {
        return songSettingsService.get(id, deviceId(context.contentResolver)) ?: create(id)
    }

    /**
     * Reads the "current" preference keys; a missing font becomes the empty marker, while missing
     * numbers fall back to already resolved defaults rather than to -1.
     */
    private fun settingsFromCurrentPreferences(): GeneralSettings {
        val d = defaultValues()
        return GeneralSettingsData(
                font = preferences.getString(ZPEVNIK_FONT, ZPEVNIK_FONT_FROM_DEFAULT) ?: d.font,
                fontSize = preferences.getIntValue(ZPEVNIK_FONT_SIZE, d.fontSize),
                autoscrollSpeed = preferences.getIntValue(ZPEVNIK_PREF_SPEED, d.autoscrollSpeed)
        )
    }

    /**
     * Each stored default overrides its built-in value, e.g. with no
     * "zpevnik_font_size_list_default" key the font size is 17.
     */
    fun defaultValues(): GeneralSettings = GeneralSettingsData(
            autoscrollSpeed = preferences.getIntValue(ZPEVNIK_PREF_SPEED_DEFAULT, DEFAULT_VALUES.autoscrollSpeed),
            fontSize = preferences.getIntValue(ZPEVNIK_FONT_SIZE_DEFAULT, DEFAULT_VALUES.fontSize),
            font = preferences.getString(ZPEVNIK_FONT_DEFAULT, DEFAULT_VALUES.font) ?: DEFAULT_VALUES.font
    )

    /**
     * The stored record is left unchanged; only the returned copy has its markers filled.
     */
    fun getSettings(song: ServerId): SongSettings {
        return getOrEmpty(song).toFilledSongSettings(defaultValues())
    }

    /**
     * For example, a stored speed of -1 with a default of 40 gives 40, while 55 stays 55; this
     * check also serves font size, whose marker is also -1.
     */
    fun Int.toDefaultIfEmpty(d: Int): Int {
        if (this == ZPEVNIK_SPEED_FROM_DEFAULT) {
            return d
        }
        return this
    }

    // blank, "default" and "-1" all mean "use the default value"
    fun String.toDefaultIfEmpty(replacement: String): String {
        // For example, "", "  ", "default" or "-1" with a default of "monospace" all give
        // "monospace".
        if (this.isBlank() || this == "default" || ZPEVNIK_FONT_SIZE_FROM_DEFAULT.toString() == this) {
            return replacement
        }
        return this
    }

    fun GeneralSettings.toFilled(defaults: GeneralSettings = defaultValues()): GeneralSettings {
        return GeneralSettingsData(
                fontSize = fontSize.toDefaultIfEmpty(defaults.fontSize),
                autoscrollSpeed = autoscrollSpeed.toDefaultIfEmpty(defaults.autoscrollSpeed),
                font = font.toDefaultIfEmpty(defaults.font))
    }

    /**
     * Keeps the song and device id and fills only the three setting values.
     */
    fun SongSettings.toFilledSongSettings(defaults: GeneralSettings = defaultValues()): SongSettings {
        return SongSettings(song, deviceId, this.toFilled(defaults))
    }

    /**
     * commit writes synchronously and returns whether it succeeded.
     */
    fun updateDefaultFont(font: String): Boolean {
        return preferences.edit()
                .putString(ZPEVNIK_FONT_DEFAULT, font)
                .commit()
    }

    /**
     * Stored as a string so getIntValue can read it back.
     */
    fun updateDefaultFontSize(size: Int): Boolean {
        return preferences.edit()
                .putString(ZPEVNIK_FONT_SIZE_DEFAULT, size.toString())
                .commit()
    }

    fun updateDefaultAutoscrollSpeed(speed: Int): Boolean {
        return preferences.edit()
                .putString(ZPEVNIK_PREF_SPEED_DEFAULT, speed.toString())
                .commit()
    }


    /**
     * The current preference is written asynchronously with apply, while the per-song record gets
     * the raw value.
     */
    fun updateFontSize(song: SongId, fontSize: Int) {
        val ss = getOrEmpty(song)
        preferences.edit().putString(ZPEVNIK_FONT_SIZE, fontSize.toString()).apply()

        ss.fontSize = fontSize
        songSettingsService.saveOrUpdate(ss)
    }

    fun updateAutoscrollSpeed(song: SongId, speed: Int) {
        val ss = getOrEmpty(song)
        preferences.edit().putString(ZPEVNIK_PREF_SPEED, speed.toString()).apply()

        ss.autoscrollSpeed = speed
        songSettingsService.saveOrUpdate(ss)
    }

    /**
     * Values are copied as given, so markers such as -1 or an empty font reach the preferences
     * unfilled.
     */
    fun updatePreferencesFromSettings(songSettings: GeneralSettings) {
        val editor = preferences.edit()
        editor.putString(ZPEVNIK_FONT, songSettings.font)
        editor.putString(ZPEVNIK_FONT_SIZE, songSettings.fontSize.toString())
        editor.putString(ZPEVNIK_PREF_SPEED, songSettings.autoscrollSpeed.toString())
        editor.apply()
    }

    fun updatePreferencesFromSettings(song: SongId) {
        // Passes the stored record itself, not the filled copy.
        updatePreferencesFromSettings(getOrEmpty(song))
    }

    fun updateSettingsFromPreferences(song: SongId) {
        // Takes a full snapshot of the current preferences as this song's record.
        val ss = create(song, settingsFromCurrentPreferences())
        songSettingsService.saveOrUpdate(ss)
    }

    companion object {
        private const val ZPEVNIK_FONT = "zpevnik_font_list"
        /**
         * Each "_default" key is its base key plus a suffix, e.g. "zpevnik_font_list_default".
         */
        private const val ZPEVNIK_FONT_DEFAULT = "${ZPEVNIK_FONT}_default"
        const val ZPEVNIK_FONT_FROM_DEFAULT = ""
        private const val ZPEVNIK_FONT_SIZE = "zpevnik_font_size_list"
        private const val ZPEVNIK_FONT_SIZE_DEFAULT = "${ZPEVNIK_FONT_SIZE}_default"
        private const val ZPEVNIK_PREF_SPEED = "zpevnik_pref_speed"
        private const val ZPEVNIK_PREF_SPEED_DEFAULT = "${ZPEVNIK_PREF_SPEED}_default"
        const val ZPEVNIK_FONT_SIZE_FROM_DEFAULT = -1
        const val ZPEVNIK_SPEED_FROM_DEFAULT = -1
        const val ZPEVNIK_SPEED_FROM_LENGTH = -2
        /**
         * The final fallbacks when no user default is stored.
         */
        val DEFAULT_VALUES: GeneralSettings = GeneralSettingsData(autoscrollSpeed = 40, fontSize = 17, font = "monospace")

        /**
         * Marker values that mean "resolve from defaults when read".
         */
        val FROM_DEFAULTS: GeneralSettings = GeneralSettingsData(autoscrollSpeed = ZPEVNIK_SPEED_FROM_DEFAULT,
                fontSize = ZPEVNIK_FONT_SIZE_FROM_DEFAULT,
                font = ZPEVNIK_FONT_FROM_DEFAULT)
    }

}
