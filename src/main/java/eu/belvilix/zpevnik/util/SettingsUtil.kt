/*
 * Wraps the app's default SharedPreferences with typed getters and setters for login tokens,
 * search, sync, display, billing and tab settings. Most methods read or write one key and commit
 * with apply(), which writes asynchronously. Stored strings are turned into enums or classes
 * (chord position, sort order, broadcast mode, search activity), with fallbacks when a key is
 * missing. Font, font size and autoscroll speed come from songSettingsUtil instead.
 * songDisplaySettings merges many keys with one song's own settings, and tabs turns the enabled
 * tab entries into fresh fragments.
 */
package eu.belvilix.zpevnik.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Base64

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.VysledkyMixActivity
import eu.belvilix.zpevnik.api.bo.AuthResponse
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSyncSaveSettings
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.VolumeButtonControlType
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.fragment.MojeSongyFragment
import eu.belvilix.zpevnik.fragment.MojiAutoriFragment
import eu.belvilix.zpevnik.fragment.PlaylistyFragment
import eu.belvilix.zpevnik.fragment.VyhledavaniFragment
import eu.belvilix.zpevnik.lib.BillingActivity
import eu.belvilix.zpevnik.lib.ImportActivity
import eu.belvilix.zpevnik.lib.SearchResults
import eu.belvilix.zpevnik.music.Interval
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.Order
import eu.belvilix.zpevnik.service.gcm.MyFirebaseInstanceIDService
import eu.belvilix.zpevnik.text.SongDisplaySettings

class SettingsUtil(private val context: Context) {

    /**
     * All getters and setters here read and write this one store, except those that go through
     * songSettingsUtil.
     */
    internal val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * getFont, getFontSize and getAutoscrollSpeed read its defaultValues(), while
     * songDisplaySettings asks it for the settings of one specific song.
     */
    val songSettingsUtil : SongSettingsUtil = SongSettingsUtil(context)

    /**
     * A missing or unrecognised value ends up as OFF, because parse falls back to it; for example,
     * "broadcast_receive" turns on both the receive and broadcast flags.
     */
    private fun getBroadcastSettings(): BroadcastSettings {
        return BroadcastSettings.parse(preferences.getString(ZPEVNIK_UDP_BROADCAST, "off")
                ?: "off")
    }

    /**
     * Stores the HACKED flag and shows a toast; toggleHack picks this method or unhack based on
     * the current flag.
     */
    private fun hack() {
        val edit = preferences.edit()
        edit.putBoolean(HACKED, true)
        edit.apply()
        DialogUtil.displayMessageToast(context, R.string.hacked);
    }

    private fun unhack() {
        val edit = preferences.edit()
        edit.putBoolean(HACKED, false)
        edit.apply()
        DialogUtil.displayMessageToast(context, R.string.unhacked);
    }

    /**
     * Putting null for a key in SharedPreferences removes it, so getAccessToken returns null
     * afterwards.
     */
    fun clearAccessToken() {
        preferences.edit().putString(ImportActivity.AUTH_TOKEN, null).apply()
    }

    fun clearEmail() {
        preferences.edit().putString(ImportActivity.AUTH_EMAIL, null).apply()
    }

    /**
     * Removing the refresh token is what makes isLoggedIn, and therefore isSyncOn, return false.
     */
    fun clearLogin() {
        clearAccessToken()
        clearRefreshToken()
        clearEmail()
    }

    /**
     * Writes the default owner id instead of removing the key, so getOwnerId returns the same
     * value whether the key was cleared or never set.
     */
    fun clearOwner() {
        preferences.edit().putInt(ImportActivity.OWNER_ID_PREF, Owner.DEFAULT_OWNER_ID).apply()
    }

    fun clearRefreshToken() {
        preferences.edit().putString(ImportActivity.REFRESH_TOKEN, null).apply()
    }

    fun enableHistory() {
        preferences.edit().putBoolean(USE_HISTORY, true).apply()
    }

    fun getAccessToken(): String? {
        return preferences.getString(ImportActivity.AUTH_TOKEN, null)
    }

    /**
     * Builds the response from the stored tokens alone; either token may be null.
     */
    fun getAuthResponse(): AuthResponse {
        var authResponse = AuthResponse()
        authResponse.accessToken = getAccessToken()
        authResponse.refreshToken = getRefreshToken()
        return authResponse
    }

    fun getAutoscrollDelay(): Int {
        // The stored value is a string of seconds, returned as milliseconds: "5" gives 5000. A
        // non-numeric string makes toInt throw NumberFormatException.
        return (preferences.getString("zpevnik_autoscroll_delay", "0") ?: "0").toInt() * 1000
    }

    fun getAutoscrollSpeed(): Int {
        return songSettingsUtil.defaultValues().autoscrollSpeed
    }

    fun getCalculatedAutoscroll(): Boolean {
        return preferences.getBoolean(CALCULATED_AUTOSCROLL, true)
    }

    fun getChordPosition(): ChordPosition {
        // When the key is unset, an empty string goes to ChordPosition.get, which decides the
        // fallback.
        return ChordPosition.get(preferences.getString("zpevnik_chord_position", "") ?: "")
    }

    fun getDeveloperPayload(): String? {
        // Returns null when no email is stored; otherwise Base64 of the email bytes with flags 0,
        // i.e. Base64.DEFAULT, which ends the output with a line break.
        return getEmail()?.toByteArray()?.let { Base64.encodeToString(it, 0) }
    }

    fun getEmail(): String? {
        return preferences.getString(ImportActivity.AUTH_EMAIL, null)
    }

    fun getFileTemplates(): Boolean {
        return preferences.getBoolean(FILE_TEMPLATES, false)
    }

    fun getFont(): String {
        return songSettingsUtil.defaultValues().font
    }

    fun getFontSize(): Int {
        return songSettingsUtil.defaultValues().fontSize
    }

    fun getGcmToken(): String? {
        return preferences.getString(MyFirebaseInstanceIDService.GCM_TOKEN, null)
    }

    fun getImportRadio(): String {
        return preferences.getString(IMPORT_RADIO, ImportActivity.RADIO_ZPEVNIK) ?: ImportActivity.RADIO_ZPEVNIK
    }

    fun getOrder(): Order {
        // By default the list is sorted by the author setting name, mapped through Order.map.
        return Order.map(preferences.getString("zpevnik_moje_songy_razeni", Constants.AUTHOR_SETTINGS_NAME)
                ?: Constants.AUTHOR_SETTINGS_NAME)
    }

    fun getOwnerId(): Int {
        return preferences.getInt(ImportActivity.OWNER_ID_PREF, Owner.DEFAULT_OWNER_ID)
    }

    fun getRefreshToken(): String? {
        return preferences.getString(ImportActivity.REFRESH_TOKEN, null)
    }

    fun getSaveSettings(): SongSyncSaveSettings {
        // Any stored name that fromStringOr cannot match falls back to IF_DOES_NOT_EXIST, which is
        // also the default.
        return SongSyncSaveSettings.fromStringOr(preferences.getString(ZPEVNIK_UDP_SAVE, SongSyncSaveSettings.IF_DOES_NOT_EXIST.name)
                ?: SongSyncSaveSettings.IF_DOES_NOT_EXIST.name, SongSyncSaveSettings.IF_DOES_NOT_EXIST)
    }

    fun getSearchActivity(): Class<out AbstractActivity> {
        return if (useNewSearch()) SearchResults::class.java else VysledkyMixActivity::class.java
    }

    fun getSearchType(): SearchType {
        return if (isFulltext()) SearchType.FULLTEXT else SearchType.DEFAULT
    }

    fun getSelectedSongType(): SongType {
        // A radio id that is not a key of radioIdToSongType gives SongType.DEFAULT.
        return radioIdToSongType[getSelectedSongTypeRadioId()] ?: SongType.DEFAULT
    }

    fun getSelectedSongTypeRadioId(): Int {
        return preferences.getInt(ZPEVNIK_SONG_TYPE_RADIO_ID, R.id.song_type_anything)
    }

    fun getTheme(): String {
        return preferences.getString(ZPEVNIK_THEMES, SongDisplaySettings.LIGHT_THEME) ?: SongDisplaySettings.LIGHT_THEME
    }

    fun getVolumeButtonControlType(): VolumeButtonControlType {
        // Passes null when the key is unset; VolumeButtonControlType.get chooses the result in
        // that case.
        return VolumeButtonControlType.get(preferences.getString("zpevnik_volume_buttons_control_type", null))
    }

    fun hideTopBar(): Boolean {
        return preferences.getBoolean("zpevnik_hide_top_bar", true)
    }

    fun isBroadcasting(): Boolean {
        return getBroadcastSettings().broadcast
    }

    fun isDark(): Boolean {
        // Only the exact DARK_THEME string counts as dark; any other theme name returns false.
        return SongDisplaySettings.DARK_THEME == preferences.getString(ZPEVNIK_THEMES, SongDisplaySettings.LIGHT_THEME)
    }

    fun isFulltext(): Boolean {
        return preferences.getBoolean(ZPEVNIK_FULLTEXT, false)
    }


    fun isHacked(): Boolean {
        return preferences.getBoolean(HACKED, false)
    }

    fun isLoggedIn(): Boolean {
        // Login state depends only on whether a refresh token is stored; the access token may be
        // absent while still logged in.
        return getRefreshToken() != null
    }

    fun isReceiving(): Boolean {
        return getBroadcastSettings().receive
    }

    fun isSubscribed(): Boolean {
        return preferences.getBoolean(BillingActivity.SUBSCRIBED, false)
    }

    fun isSyncOn(): Boolean {
        // Sync is on by default, but only while logged in.
        return isLoggedIn() && preferences.getBoolean("zpevnik_sync_on", true)
    }

    fun playlistNumbering(): Boolean {
        return preferences.getBoolean("playlisty_cislovat", true)
    }

    fun saveSelectedSongTypeRadioId(buttonId: Int) {
        preferences.edit().putInt(ZPEVNIK_SONG_TYPE_RADIO_ID, buttonId).apply()
    }

    fun setChordPosition(value: ChordPosition) {
        preferences.edit().putString("zpevnik_chord_position", value.name).apply()
    }

    fun setFileTemplates(b: Boolean) {
        preferences.edit().putBoolean(FILE_TEMPLATES, b).apply()
    }

    fun setFulltext(b: Boolean) {
        preferences.edit().putBoolean(ZPEVNIK_FULLTEXT, b).apply()
    }

    fun setImportRadio(value: String) {
        preferences.edit().putString(IMPORT_RADIO, value).apply()
    }

    fun setSaveSettings(value: SongSyncSaveSettings) {
        preferences.edit().putString(ZPEVNIK_UDP_SAVE, value.name).apply()
    }

    fun songDisplaySettings(song: Song): SongDisplaySettings {
        // Every call reads the preferences again, so changes show up in the next built object.
        val showText = preferences.getBoolean("zpevnik_zobrazit_text", true)
        val hideIdentical = preferences.getBoolean("zpevnik_hide_identical_chord_sequences", false)
        val showChords = preferences.getBoolean("zpevnik_zobrazit_akordy", true)
        val bold = preferences.getBoolean("zpevnik_tucny_text", false)
        val multipleColumns = preferences.getBoolean("zpevnik_multiple_columns", false)
        // The stored key is the negation, so chord resizing is on by default.
        val resizeChords = !preferences.getBoolean("zpevnik_dont_resize_chords", false)
        // valueOf throws IllegalArgumentException if the stored string is not a constant name of
        // the enum; the defaults EASTERN and SHARP must match those names.
        val category = Tone.CountryCategory.valueOf(preferences.getString("zpevnik_tone_type", ZPEVNIK_TONE_TYPE_DEFAULT) ?: ZPEVNIK_TONE_TYPE_DEFAULT)
        val modificationAbbreviation = Tone.ModificationAbbreviation.valueOf(preferences.getString("zpevnik_half_tone_type", ZPEVNIK_HALF_TONE_TYPE_DEFAULT) ?: ZPEVNIK_HALF_TONE_TYPE_DEFAULT)
        val theme = getTheme()
        // The font comes from this song's own settings, looked up by song.toId(), not from
        // getFont().
        val settings = songSettingsUtil.getSettings(song.toId())
        val font = settings.font
        val showComments = preferences.getBoolean("zpevnik_zobrazit_komentare", true)
        // The constructor arguments are positional, so changing the order of the parameters would
        // silently swap flags; the song's step becomes the transposition interval.
        return SongDisplaySettings(showText, showChords, hideIdentical, bold, multipleColumns, resizeChords, showComments, Interval.of(song.step), category, modificationAbbreviation, theme, font)
    }

    fun subscribe() {
        preferences.edit().putBoolean(BillingActivity.SUBSCRIBED, true).apply()
    }

    /**
     * Holds a fragment instance that has already been created, as built by tabs().
     */
    data class TabInfo(
            val id: String,
            @StringRes val title: Int,
            val fragment: Fragment)

    /**
     * Holds a constructor reference instead of a fragment, so each call to tabs() can create new
     * fragments.
     */
    data class TabInnerInfo(
            val id: String,
            @StringRes val title: Int,
            val fragment: () -> Fragment)

    // Tabs enabled in preferences; falls back to the local songs tab when none is enabled
    fun tabs(): List<TabInfo> {
        /**
         * Each tab's id is also its boolean preference key, and a missing key counts as enabled;
         * the tab order follows the companion tabs list.
         */
        val activeTabs = tabs.filter { preferences.getBoolean(it.id, true) }.let { if (it.isEmpty()) listOf(MOJE_SONGY_TAB_INNER_INFO) else it }
        /**
         * Destructuring calls each constructor reference, so the returned fragments are never
         * shared between calls.
         */
        return activeTabs.map { (id, title, fragment) -> TabInfo(id, title, fragment()) }
    }

    /**
     * Flips the stored HACKED flag; the hack and unhack helpers each show their own toast.
     */
    fun toggleHack() {
        if (isHacked()) {
            unhack()
        } else {
            hack()
        }
    }

    fun unsubscribe() {
        preferences.edit().putBoolean(BillingActivity.SUBSCRIBED, false).apply()
    }

    fun updateEmail(email: String) {
        preferences.edit().putString(ImportActivity.AUTH_EMAIL, email).apply()
    }

    fun updateGcmToken(gcmToken: String) {
        preferences.edit().putString(MyFirebaseInstanceIDService.GCM_TOKEN, gcmToken).apply()
    }

    fun updateOwnerId(id: Int) {
        preferences.edit().putInt(ImportActivity.OWNER_ID_PREF, id).apply()
    }

    fun updateTokens(authResponse: AuthResponse) {
        // Only non-null fields overwrite stored values: a response that carries only an access
        // token keeps the existing refresh token. The two writes are separate apply commits.
        if (authResponse.accessToken != null) {
            preferences.edit().putString(ImportActivity.AUTH_TOKEN, authResponse.accessToken).apply()
        }

        if (authResponse.refreshToken != null) {
            preferences.edit().putString(ImportActivity.REFRESH_TOKEN, authResponse.refreshToken).apply()
        }

    }

    fun useHistory(): Boolean {
        // Off until enableHistory stores true; nothing in this class sets it back to false.
        return preferences.getBoolean(USE_HISTORY, false)
    }

    fun useNewSearch(): Boolean {
        return preferences.getBoolean("zpevnik_new_search", false)
    }

    fun useNewTemplates(): Boolean {
        return preferences.getBoolean("zpevnik_use_templates", true)
    }

    companion object {
        /**
         * These tab ids double as preference keys checked in tabs().
         */
        val ZPEVNIK_TAB_MOJE_SONGY = "zpevnik_tab_mojesongy"
        val ZPEVNIK_TAB_PLAYLISTY = "zpevnik_tab_playlisty"
        /**
         * Kept as a separate value because tabs() falls back to it when every tab is disabled.
         */
        val MOJE_SONGY_TAB_INNER_INFO = TabInnerInfo(
                ZPEVNIK_TAB_MOJE_SONGY,
                R.string.title_lokalni_songy,
                ::MojeSongyFragment
        )
        val MOJI_AUTORI_TAB_INNER_INFO = TabInnerInfo(
                "zpevnik_tab_mojiautori",
                R.string.title_lokalni_autori,
                ::MojiAutoriFragment
        )
        /**
         * List order is the order in which tabs appear: search, local songs, local authors, then
         * playlists.
         */
        val tabs = listOf(
                TabInnerInfo(
                        "zpevnik_tab_vyhledavani",
                        R.string.search,
                        ::VyhledavaniFragment),
                MOJE_SONGY_TAB_INNER_INFO,
                MOJI_AUTORI_TAB_INNER_INFO,
                TabInnerInfo(
                        ZPEVNIK_TAB_PLAYLISTY,
                        R.string.title_playlists,
                        ::PlaylistyFragment))
        val ZPEVNIK_TONE_TYPE_DEFAULT = "EASTERN"
        val ZPEVNIK_HALF_TONE_TYPE_DEFAULT = "SHARP"
        val ZPEVNIK_SONG_TYPE_RADIO_ID = "zpevnik_song_type_radio_id"
        val ZPEVNIK_UDP_BROADCAST = "zpevnik_udp_broadcast"
        val ZPEVNIK_FULLTEXT = "zpevnik_fulltext"
        val ZPEVNIK_THEMES = "zpevnik_themes"
        val IMPORT_RADIO = "import_radio"
        /**
         * These strings are the lowercase forms of the BroadcastSettings names, so parse matches
         * them case-insensitively.
         */
        val BROADCAST = "broadcast"
        val RECEIVE = "receive"
        val BROADCAST_RECEIVE = "broadcast_receive"
        val OFF = "off"
        val ZPEVNIK_UDP_SAVE = "zpevnik_udp_save"
        val CALCULATED_AUTOSCROLL = "zpevnik_calculated_scroll"
        val FILE_TEMPLATES = "zpevnik_file_templates"
        private const val HACKED = "hacked"
        private const val USE_HISTORY = "zpevnik_history_playlist"

        /**
         * Links the layout's radio button ids to song types; getSelectedSongType reads it with the
         * saved id.
         */
        val radioIdToSongType = mapOf(R.id.song_type_anything to SongType.DEFAULT, R.id.song_type_chords to SongType.AKORDY, R.id.song_type_text to SongType.TEXT)

        /**
         * Each constant sets the receive and broadcast flags; OFF leaves both false through the
         * default arguments.
         */
        enum class BroadcastSettings(val receive: Boolean = false, val broadcast: Boolean = false) {
            BROADCAST(broadcast = true),
            RECEIVE(receive = true),
            BROADCAST_RECEIVE(true, true),
            OFF;

            companion object {
                fun parse(str: String): BroadcastSettings {
                    // Compares lowercased names with Locale.ROOT so that locale-specific case
                    // rules cannot break the match; "Receive" gives RECEIVE, and anything
                    // unmatched gives OFF.
                    return BroadcastSettings.values().firstOrNull { it.name.toLowerCase(java.util.Locale.ROOT) == str.toLowerCase(java.util.Locale.ROOT) } ?: BroadcastSettings.OFF
                }
            }
        }
    }
}
