/*
 * Keeps per-song display settings (autoscroll speed, font size, font) in a database row keyed by
 * song id and the device's Android ID, and mirrors the last used values in shared preferences.
 * Looking up a song that has no row creates one filled with -1, -1 and an empty font.
 * getEffectiveSettings then replaces those placeholders with the user's default preferences, or
 * with the built-in 40, 17, "monospace". The setters update both the preference and the row. The
 * DAO is fetched lazily on first use.
 */
package app.settings

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.provider.Settings
import app.database2.AppDatabase
import app.database2.SongSettingsDao
import eu.belvilix.zpevnik.bo.GeneralSettings
import eu.belvilix.zpevnik.bo.GeneralSettingsData
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.iface.ServerId

class SettingsRepository(private val context: Context) {
    private val gateway = lazy { AppDatabase.getInstance().songSettingsDao() }
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private fun createSongSettings(id: ServerId, settings: GeneralSettings): SongSettings {
        val uniqueId = getAndroidId(context.contentResolver)
        val newSongSettings = SongSettings(id, uniqueId, settings)
        // The row is written at once, so the next lookup for this song and device finds it.
        getRepository().upsert(newSongSettings)
        return newSongSettings
    }

    private fun getSongSettings(id: ServerId): SongSettings {
        // A song with no row gets placeholder values that orDefault later treats as unset.
        return getRepository().findSettings(id, getAndroidId(context.contentResolver)) ?: createSongSettings(id, fallbackSettings)
    }

    private fun readPreferredSettings(): GeneralSettings {
        val defaults = readDefaultSettings()
        // When the key is absent this gives "", not the default font. The blank value is stored
        // and is replaced only when getEffectiveSettings merges defaults.
        val font = preferences.getString("zpevnik_font_list", "") ?: defaults.font
        val fontSize = preferences.getIntPreference("zpevnik_font_size_list", defaults.fontSize)
        val autoscroll = preferences.getIntPreference("zpevnik_pref_speed", defaults.autoscrollSpeed)
        return GeneralSettingsData(autoscroll, fontSize, font)
    }

    fun readDefaultSettings(): GeneralSettings {
        // User defaults live under the "_default" keys and fall back to the built-in companion
        // values.
        val autoscroll = preferences.getIntPreference("zpevnik_pref_speed_default", defaultSettings.autoscrollSpeed)
        val fontSize = preferences.getIntPreference("zpevnik_font_size_list_default", defaultSettings.fontSize)
        val font = preferences.getString("zpevnik_font_list_default", defaultSettings.font) ?: defaultSettings.font
        return GeneralSettingsData(autoscroll, fontSize, font)
    }

    /**
     * Example: values (-1 speed, 20 size, "default" font) with defaults (40, 17, "monospace") give
     * (40, 20, "monospace").
     */
    fun mergeWithDefaults(values: GeneralSettings, defaults: GeneralSettings): GeneralSettings {
        val mergedFontSize = values.fontSize.orDefault(defaults.fontSize)
        val mergedAutoscroll = values.autoscrollSpeed.orDefault(defaults.autoscrollSpeed)
        val mergedFont = values.font.orDefault(defaults.font)
        return GeneralSettingsData(mergedAutoscroll, mergedFontSize, mergedFont)
    }

    fun applyDefaults(songSettings: SongSettings, defaults: GeneralSettings): SongSettings {
        val merged = mergeWithDefaults(songSettings, defaults)
        // Builds a new SongSettings with the merged values, so the placeholders stay in the stored
        // row.
        return SongSettings(songSettings.song, songSettings.deviceId, merged)
    }

    fun getEffectiveSettings(song: ServerId): SongSettings {
        val stored = getSongSettings(song)
        return applyDefaults(stored, readDefaultSettings())
    }

    fun setAutoscrollSpeed(song: SongId, speed: Int) {
        // This may create the song's row first; the new speed then goes to both the preference and
        // the row.
        val songSettings = getSongSettings(song)
        preferences.edit().putString("zpevnik_pref_speed", speed.toString()).apply()
        songSettings.autoscrollSpeed = speed
        getRepository().upsert(songSettings)
    }

    fun setFontSize(song: SongId, fontSize: Int) {
        val songSettings = getSongSettings(song)
        preferences.edit().putString("zpevnik_font_size_list", fontSize.toString()).apply()
        songSettings.fontSize = fontSize
        getRepository().upsert(songSettings)
    }

    fun getRepository(): SongSettingsDao {
        return gateway.value
    }

    fun saveSongSettings(song: SongId) {
        val songSettings = getSongSettings(song)
        saveGeneralSettings(songSettings)
    }

    /**
     * -1 marks an unset number.
     */
    fun Int.orDefault(default: Int): Int = if (this == -1) default else this

    /**
     * A blank font, "default" or "-1" counts as unset.
     */
    fun String.orDefault(default: String): String =
        if (isBlank() || this == "default" || "-1" == this) default else this

    /**
     * Writes under the same keys readPreferredSettings reads, with numbers stored as strings
     * because getIntPreference parses strings.
     */
    fun saveGeneralSettings(songSettings: GeneralSettings) {
        val editor = preferences.edit()
        editor.putString("zpevnik_font_list", songSettings.font)
        editor.putString("zpevnik_font_size_list", songSettings.fontSize.toString())
        editor.putString("zpevnik_pref_speed", songSettings.autoscrollSpeed.toString())
        editor.apply()
    }

    /**
     * Seeds the song's row from the last used values and replaces any existing row for this song
     * and device.
     */
    fun initSongSettings(song: SongId) {
        val songSettings = createSongSettings(song, readPreferredSettings())
        getRepository().upsert(songSettings)
    }

    private fun getAndroidId(contentResolver: ContentResolver): String {
        // Keying rows by this ID keeps each device's settings for a song apart.
        return Settings.Secure.getString(contentResolver, "android_id")
    }

    companion object {
        /**
         * Argument order is autoscroll speed, font size, font.
         */
        private val defaultSettings: GeneralSettings = GeneralSettingsData(40, 17, "monospace")
        private val fallbackSettings: GeneralSettings = GeneralSettingsData(-1, -1, "")
    }
}
