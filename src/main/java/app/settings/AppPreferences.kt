/*
 * Wraps the app's default SharedPreferences in typed reads and writes. Most getters read their key
 * again on every access, so they always see the latest stored value, and each setter writes a
 * single key with apply(). getSongDisplaySettings merges the boolean and enum keys with the
 * per-song font from a SettingsRepository into one SongDisplaySettings. Login state is spread over
 * the access token, refresh token, email, owner id and a long-term token held by a
 * StringPreference delegate. The companion holds key names, the radio-id to SongType map and the
 * tab definitions from which tabs builds fresh fragments.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.fragment.app.Fragment

import app.broadcast.BroadcastSender
import app.database.DbSchema
import app.database.SortOrder
import app.response.AuthResponse

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.VysledkyMixActivity
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.QRData
import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSyncSaveSettings
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.VolumeButtonControlType
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.music.Interval
import eu.belvilix.zpevnik.fragment.MojeSongyFragment
import eu.belvilix.zpevnik.fragment.MojiAutoriFragment
import eu.belvilix.zpevnik.fragment.PlaylistyFragment
import eu.belvilix.zpevnik.fragment.VyhledavaniFragment
import eu.belvilix.zpevnik.lib.ImportActivity
import eu.belvilix.zpevnik.lib.SearchResults
import eu.belvilix.zpevnik.service.gcm.MyFirebaseInstanceIDService
import eu.belvilix.zpevnik.text.SongDisplaySettings
import eu.belvilix.zpevnik.util.Tone

import java.util.Locale

/**
 * appContext keeps the context exactly as passed in; it is used only for the dark-mode check in
 * resolvedTheme.
 */
class AppPreferences(context: Context) {
    private val appContext: Context = context
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Source of the default and per-song font settings; defaultFont, defaultFontSize and
     * getSongDisplaySettings read through it.
     */
    private val displaySettings = SettingsRepository(context)

    /**
     * createPreferenceDelegate uses preferences, so this initializer must stay below that field;
     * if it were moved above, preferences would still be null when the delegate is built. A null
     * default means an unset key reads as null.
     */
    private val longtermTokenStore = createPreferenceDelegate("longterm_token", null)
    var longtermToken: String? by longtermTokenStore

    /**
     * A missing value or a null read falls back to "off". Any string that names no constant also
     * parses to OFF, so both flags below are false.
     */
    private val udpBroadcastMode: SyncMode
        get() = SyncMode.fromString(preferences.getString(UDP_BROADCAST_KEY, "off") ?: "off")

    val isUdpReceive: Boolean
        get() = udpBroadcastMode.receiving

    val isUdpBroadcast: Boolean
        get() = udpBroadcastMode.broadcasting

    /** UDP sharing: the address songs go to (unset: the network's broadcast address) and the port; runs and tests use 127.0.0.1. */
    val udpAddress: String?
        get() = preferences.getString(UDP_ADDRESS_KEY, null)

    /**
     * The port is stored as a string. A missing or non-numeric value such as "abc" gives
     * BroadcastSender.defaultPort. The number is not range-checked here.
     */
    val udpPort: Int
        get() = preferences.getString(UDP_PORT_KEY, null)?.toIntOrNull() ?: BroadcastSender.defaultPort

    /**
     * Each mode carries two independent flags, which isUdpReceive and isUdpBroadcast read.
     * BROADCAST_RECEIVE is the only mode with both flags set.
     */
    enum class SyncMode(val receiving: Boolean, val broadcasting: Boolean) {
        BROADCAST(false, true),
        RECEIVE(true, false),
        BROADCAST_RECEIVE(true, true),
        OFF(false, false),
        ;

        companion object {
            // case-insensitive match on the constant name, OFF when nothing matches
            fun fromString(str: String): SyncMode {
                for (a in values()) {
                    // Both sides are lowercased with Locale.ROOT, so the result does not depend on
                    // the device language. For example, "Receive" matches RECEIVE.
                    if (a.name.lowercase(Locale.ROOT) == str.lowercase(Locale.ROOT)) {
                        return a
                    }
                }
                return OFF
            }
        }
    }

    val isFlagOn: Boolean
        get() = preferences.getBoolean(SUBSCRIBED_KEY, false)

    /**
     * Built from the currently stored tokens, so either field may be null when the user is not
     * logged in.
     */
    val authResponse: AuthResponse
        get() = AuthResponse(accessToken, refreshToken = refreshToken)

    /**
     * Only non-null parts are written. A response without a refresh token keeps the previously
     * stored one instead of clearing it.
     */
    fun saveAuthResponse(authResponse: AuthResponse) {
        if (authResponse.accessToken != null) {
            preferences.edit().putString(ImportActivity.AUTH_TOKEN_KEY, authResponse.accessToken).apply()
        }
        if (authResponse.refreshToken != null) {
            preferences.edit().putString(ImportActivity.REFRESH_TOKEN_KEY, authResponse.refreshToken).apply()
        }
    }

    /**
     * An id with no entry in SONG_TYPES falls back to SongType.DEFAULT instead of failing.
     */
    val songType: SongType
        get() {
            val type = SONG_TYPES[songTypeId]
            return type ?: SongType.DEFAULT
        }

    /**
     * An explicit light or dark setting is returned as is. The system setting, or any other stored
     * value, is resolved to light or dark from the current mode reported by ThemeHelper.
     */
    val resolvedTheme: String
        get() {
            return if (themeSetting == SongDisplaySettings.LIGHT_THEME || themeSetting == SongDisplaySettings.DARK_THEME) {
                themeSetting
            } else {
                if (ThemeHelper.isDarkMode(appContext)) {
                    SongDisplaySettings.DARK_THEME
                } else {
                    SongDisplaySettings.LIGHT_THEME
                }
            }
        }

    val searchType: SearchType
        get() = if (isFulltextSearch) {
            SearchType.FULLTEXT
        } else {
            SearchType.DEFAULT
        }

    val chordPosition: NotationStyle
        get() = NotationStyle.parse(
            preferences.getString(
                "zpevnik_chord_position", ""
            ) ?: ""
        )

    /**
     * Reads every display key on each call and combines them with the song's own transposition
     * (song.step) and font. Unset keys use the defaults written inline.
     */
    fun getSongDisplaySettings(song: Song): SongDisplaySettings {
        val showText = preferences.getBoolean("zpevnik_zobrazit_text", true)
        val hideIdenticalChordSequences =
            preferences.getBoolean("zpevnik_hide_identical_chord_sequences", false)
        val showChords = preferences.getBoolean("zpevnik_zobrazit_akordy", true)
        val boldText = preferences.getBoolean("zpevnik_tucny_text", false)
        val multipleColumns = preferences.getBoolean("zpevnik_multiple_columns", false)
        // The stored key is the negation of the setting, so an unset or false "dont_resize" value
        // means chords are resized.
        val resizeChords = !preferences.getBoolean("zpevnik_dont_resize_chords", false)
        // valueOf throws IllegalArgumentException if the stored name matches no enum constant.
        // Only a missing or null value falls back to the default names.
        val toneType = Tone.CountryCategory.valueOf(
            preferences.getString("zpevnik_tone_type", DEFAULT_TONE_TYPE) ?: DEFAULT_TONE_TYPE
        )
        val halfToneType = Tone.ModificationAbbreviation.valueOf(
            preferences.getString("zpevnik_half_tone_type", DEFAULT_HALF_TONE_TYPE) ?: DEFAULT_HALF_TONE_TYPE
        )
        val theme = resolvedTheme
        // The font comes from the effective settings for this song's id, so a per-song font takes
        // precedence wherever SettingsRepository applies one.
        val font = displaySettings.getEffectiveSettings(song.toId()).font
        val showComments = preferences.getBoolean("zpevnik_zobrazit_komentare", true)
        // Arguments are positional. showComments is read last but must stay seventh, after
        // resizeChords, to match the constructor.
        return SongDisplaySettings(
            showText,
            showChords,
            hideIdenticalChordSequences,
            boldText,
            multipleColumns,
            resizeChords,
            showComments,
            Interval.of(song.step),
            toneType,
            halfToneType,
            theme,
            font
        )
    }

    fun setSongTypeId(id: Int) {
        preferences.edit().putInt(SONG_TYPE_RADIO_KEY, id).apply()
    }

    fun setFulltextSearch(fulltext: Boolean) {
        preferences.edit().putBoolean(FULLTEXT_KEY, fulltext).apply()
    }

    fun setImportRadio(value: String) {
        preferences.edit().putString(IMPORT_RADIO_KEY, value).apply()
    }

    fun enableFlag() {
        preferences.edit().putBoolean(SUBSCRIBED_KEY, true).apply()
    }

    fun disableFlag() {
        preferences.edit().putBoolean(SUBSCRIBED_KEY, false).apply()
    }

    /**
     * Putting null removes the key in SharedPreferences, so accessToken reads null afterwards.
     */
    fun clearAccessToken() {
        preferences.edit().putString(ImportActivity.AUTH_TOKEN_KEY, null).apply()
    }

    fun clearEmail() {
        preferences.edit().putString(ImportActivity.AUTH_EMAIL_KEY, null).apply()
    }

    fun setEmail(email: String) {
        preferences.edit().putString(ImportActivity.AUTH_EMAIL_KEY, email).apply()
    }

    /**
     * Clears the access token, refresh token and email. The long-term token and owner id are not
     * touched, so isLoggedIn can remain true if a long-term token is stored.
     */
    fun clearAuth() {
        clearAccessToken()
        clearRefreshToken()
        clearEmail()
    }

    /**
     * Writes the long-term token, owner id and email as three separate commits, not as one atomic
     * edit.
     */
    fun saveQrData(qrData: QRData) {
        longtermToken = qrData.qrToken
        setOwnerId(qrData.id)
        setEmail(qrData.email)
    }

    fun clearRefreshToken() {
        preferences.edit().putString(ImportActivity.REFRESH_TOKEN_KEY, null).apply()
    }

    fun setOwnerId(ownerId: Int) {
        preferences.edit().putInt(ImportActivity.OWNER_ID_KEY, ownerId).apply()
    }

    fun setGcmToken(gcmToken: String) {
        preferences.edit().putString(MyFirebaseInstanceIDService.TOKEN_KEY, gcmToken).apply()
    }

    private fun setHacked() {
        preferences.edit().putBoolean(HACKED_KEY, true).apply()
    }

    private fun clearHacked() {
        preferences.edit().putBoolean(HACKED_KEY, false).apply()
    }

    /**
     * Flips the flag based on its current stored value; an unset flag counts as false and becomes
     * true.
     */
    fun toggleHacked() {
        if (isHacked) {
            clearHacked()
        } else {
            setHacked()
        }
    }

    /** The app's REST server; runs and tests on this machine point it at the stand-in (stubs/). */
    fun apiUrl(default: String): String = preferences.getString(API_URL_KEY, null) ?: default

    val accessToken: String?
        get() = preferences.getString(ImportActivity.AUTH_TOKEN_KEY, null)

    /**
     * The stored value is in seconds and is converted to milliseconds, so "5" gives 5000 and unset
     * gives 0. A non-numeric string makes toInt() throw NumberFormatException.
     */
    val autoscrollDelay: Int
        get() = (preferences.getString("zpevnik_autoscroll_delay", "0") ?: "0").toInt() * 1000

    val isHistoryPlaylist: Boolean
        get() = preferences.getBoolean(HISTORY_PLAYLIST_KEY, false)

    val isHideTopBar: Boolean
        get() = preferences.getBoolean("zpevnik_hide_top_bar", true)

    val isNewSearch: Boolean
        get() = preferences.getBoolean("zpevnik_new_search", false)

    val isPlaylistNumbering: Boolean
        get() = preferences.getBoolean("playlisty_cislovat", true)

    val isCalculatedScrollEnabled: Boolean
        get() = preferences.getBoolean(CALCULATED_SCROLL_KEY, true)

    val email: String?
        get() = preferences.getString(ImportActivity.AUTH_EMAIL_KEY, null)

    val isFileTemplates: Boolean
        get() = preferences.getBoolean(FILE_TEMPLATES_KEY, false)

    val defaultFont: String
        get() = displaySettings.readDefaultSettings().font

    val defaultFontSize: Int
        get() = displaySettings.readDefaultSettings().fontSize

    val gcmToken: String?
        get() = preferences.getString(MyFirebaseInstanceIDService.TOKEN_KEY, null)

    val importRadio: String
        get() = preferences.getString(IMPORT_RADIO_KEY, ImportActivity.zpevnikKey) ?: ImportActivity.zpevnikKey

    val ownerId: Int
        get() = preferences.getInt(ImportActivity.OWNER_ID_KEY, Owner.DEFAULT_OWNER_ID)

    val refreshToken: String?
        get() = preferences.getString(ImportActivity.REFRESH_TOKEN_KEY, null)

    /**
     * Selects which results screen to open from the new-search flag.
     */
    val resultActivityClass: Class<out AbstractActivity>
        get() = if (isNewSearch) SearchResults::class.java else VysledkyMixActivity::class.java

    /**
     * The default id is the "anything" radio button, which songType maps to SongType.DEFAULT.
     */
    val songTypeId: Int
        get() = preferences.getInt(SONG_TYPE_RADIO_KEY, R.id.song_type_anything)

    /**
     * The schema's default sort name serves both as the key's default and as the fallback when the
     * read returns null.
     */
    @Suppress("KotlinConstantConditions")
    val authorSort: SortOrder
        get() = SortOrder.fromName(
            preferences.getString(
                "zpevnik_moje_songy_razeni", DbSchema.getDefaultSortName()
            ) ?: DbSchema.getDefaultSortName()
        )

    /**
     * Each call creates a new StringPreference over the same preferences, bound to the given key
     * and default.
     */
    fun createPreferenceDelegate(key: String, default: String?): StringPreference {
        return StringPreference(preferences, key, default)
    }

    /**
     * Both an unset key and a name that fromStringOr does not recognise end up as
     * IF_DOES_NOT_EXIST.
     */
    val songSyncSaveSettings: SongSyncSaveSettings
        get() = SongSyncSaveSettings.fromStringOr(
            preferences.getString(
                UDP_SAVE_KEY, SongSyncSaveSettings.IF_DOES_NOT_EXIST.name
            ) ?: SongSyncSaveSettings.IF_DOES_NOT_EXIST.name,
            SongSyncSaveSettings.IF_DOES_NOT_EXIST
        )

    val displaySettingsRepo: SettingsRepository
        get() = displaySettings

    /**
     * Unset means the system theme, which resolvedTheme turns into light or dark.
     */
    val themeSetting: String
        get() = preferences.getString(THEMES_KEY, SongDisplaySettings.SYSTEM_THEME) ?: SongDisplaySettings.SYSTEM_THEME

    val isSystemTheme: Boolean
        get() = SongDisplaySettings.SYSTEM_THEME == themeSetting

    val isDarkTheme: Boolean
        get() = SongDisplaySettings.DARK_THEME == themeSetting

    val isFulltextSearch: Boolean
        get() = preferences.getBoolean(FULLTEXT_KEY, false)

    val isHacked: Boolean
        get() = preferences.getBoolean(HACKED_KEY, false)

    /**
     * A refresh token or a long-term token counts as logged in; an access token alone does not.
     */
    val isLoggedIn: Boolean
        get() = refreshToken != null || longtermToken != null

    val volumeButtonControlType: VolumeButtonControlType
        get() = VolumeButtonControlType.get(preferences.getString(
            "zpevnik_volume_buttons_control_type", null
        ))

    val showListIcons: Boolean
        get() = preferences.getBoolean(SHOW_LIST_ICONS_KEY, true)

    /**
     * Sync is on by default, but only takes effect once isLoggedIn is true.
     */
    val isSyncEnabled: Boolean
        get() = isLoggedIn && preferences.getBoolean("zpevnik_sync_on", true)

    /**
     * Every read calls the fragment providers again, so each access yields new Fragment instances.
     * Two reads therefore never compare equal as TabInfo lists, because fragments compare by
     * identity. If all four tab keys are false, the songs tab alone is returned.
     */
    val tabs: List<TabInfo>
        get() {
            // tabs switched off in settings are skipped; the songs tab is the fallback
            val tabs = TABS.filter { preferences.getBoolean(it.tabId, true) }
                .ifEmpty { listOf(SONGS_TAB) }
                .map {
                    TabInfo(
                        it.tabId,
                        it.titleRes,
                        it.actionRes,
                        it.fragmentProvider.invoke(),
                    )
                }
            return tabs
        }

    companion object {
        private const val SONGS_TAB_KEY = "zpevnik_tab_mojesongy"
        private const val PLAYLISTS_TAB_KEY = "zpevnik_tab_playlisty"
        private const val SONG_TYPE_RADIO_KEY = "zpevnik_song_type_radio_id"
        private const val UDP_BROADCAST_KEY = "zpevnik_udp_broadcast"
        private const val FULLTEXT_KEY = "zpevnik_fulltext"
        private const val THEMES_KEY = "zpevnik_themes"
        private const val IMPORT_RADIO_KEY = "import_radio"
        private const val BROADCAST_VALUE = "broadcast"
        private const val RECEIVE_VALUE = "receive"
        private const val BROADCAST_RECEIVE_VALUE = "broadcast_receive"
        private const val OFF_VALUE = "off"
        private const val UDP_SAVE_KEY = "zpevnik_udp_save"
        /**
         * Public so that other classes can read or write these keys directly.
         */
        const val UDP_ADDRESS_KEY = "udp_address"
        const val UDP_PORT_KEY = "udp_port"
        private const val CALCULATED_SCROLL_KEY = "zpevnik_calculated_scroll"
        private const val FILE_TEMPLATES_KEY = "zpevnik_file_templates"
        private const val HACKED_KEY = "hacked"
        private const val HISTORY_PLAYLIST_KEY = "zpevnik_history_playlist"
        private const val SHOW_LIST_ICONS_KEY = "zpevnik_show_list_icons"
        const val API_URL_KEY = "api_url"
        // The subscribed flag, under the key the billing screens use too.
        private const val SUBSCRIBED_KEY = "zpevnik_subscribed"

        /**
         * Maps the song-type radio button ids to SongType values; songType and getSongTypes both
         * use this one map.
         */
        private val SONG_TYPES = mapOf(
            R.id.song_type_anything to SongType.DEFAULT,
            R.id.song_type_chords to SongType.AKORDY,
            R.id.song_type_text to SongType.TEXT,
        )
        private val SONGS_TAB = TabDefinition(
            SONGS_TAB_KEY,
            R.string.title_lokalni_songy,
            R.id.songsFragment
        ) { MojeSongyFragment() }
        private val AUTHORS_TAB = TabDefinition(
            "zpevnik_tab_mojiautori",
            R.string.title_lokalni_autori,
            R.id.authorsFragment
        ) { MojiAutoriFragment() }
        /**
         * List order is the order in which tabs are shown: search, songs, authors, playlists. Each
         * key defaults to visible.
         */
        private val TABS = listOf(
            TabDefinition(
                "zpevnik_tab_vyhledavani",
                R.string.search,
                R.id.searchFragment
            ) { VyhledavaniFragment() },
            SONGS_TAB,
            AUTHORS_TAB,
            TabDefinition(
                PLAYLISTS_TAB_KEY,
                R.string.title_playlists,
                R.id.playlistsFragment
            ) { PlaylistyFragment() },
        )
        /**
         * These must equal the enum constant names, because getSongDisplaySettings passes them to
         * valueOf.
         */
        private const val DEFAULT_TONE_TYPE = "EASTERN"
        private const val DEFAULT_HALF_TONE_TYPE = "SHARP"

        /**
         * Returns the shared map instance itself, typed as a read-only Map.
         */
        fun getSongTypes(): Map<Int, SongType> {
            return SONG_TYPES
        }
    }

    /**
     * Equality compares fragmentProvider by reference, so two definitions with separately written
     * but identical lambdas are not equal. toString labels it "TabInnerInfo".
     */
    class TabDefinition(
        val tabId: String,
        val titleRes: Int,
        val actionRes: Int,
        val fragmentProvider: () -> Fragment,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TabDefinition) return false

            if (tabId != other.tabId) return false
            if (titleRes != other.titleRes) return false
            if (actionRes != other.actionRes) return false
            if (fragmentProvider != other.fragmentProvider) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tabId.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + actionRes
            result = 31 * result + fragmentProvider.hashCode()
            return result
        }

        override fun toString(): String {
            return "TabInnerInfo(id=$tabId, title=$titleRes, action=$actionRes, fragment=$fragmentProvider)"
        }
    }

    /**
     * Holds a fragment that has already been created. Only the navigation action id is exposed;
     * the other fields exist only for equality and toString.
     */
    class TabInfo(
        private val tabId: String,
        private val titleRes: Int,
        private val actionRes: Int,
        private val fragment: Fragment,
    ) {
        val action: Int
            get() = actionRes

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TabInfo) return false

            if (tabId != other.tabId) return false
            if (titleRes != other.titleRes) return false
            if (actionRes != other.actionRes) return false
            if (fragment != other.fragment) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tabId.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + actionRes
            result = 31 * result + fragment.hashCode()
            return result
        }

        override fun toString(): String {
            return "TabInfo(id=$tabId, title=$titleRes, action=$actionRes, fragment=$fragment)"
        }
    }
}
