/*
 * Checks the app preferences: which saved tokens count as a login and enable sync, how the theme
 * follows the device unless one is chosen, fallbacks for unknown song-type and UDP values, and the
 * error message chosen for each kind of exception.
 */
package app.settings

import app.response.AuthResponse
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.ZpevnikApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val settings = ZpevnikApplication.settings

    @Test
    fun loginNeedsARefreshOrLongTermTokenAndSyncNeedsALogin() {
        // An access token alone is not a login.
        settings.saveAuthResponse(AuthResponse(accessToken = "a"))
        assertFalse(settings.isLoggedIn)
        assertFalse(ZpevnikApplication.isSyncEnabled())
        settings.saveAuthResponse(AuthResponse(refreshToken = "r"))
        assertTrue(settings.isLoggedIn)
        assertTrue(ZpevnikApplication.isSyncEnabled())
        assertEquals("a", settings.authResponse.accessToken)
        settings.clearAuth()
        assertFalse(settings.isLoggedIn)
        // After clearAuth, a long-term token alone is again enough for a login.
        settings.longtermToken = "l"
        assertTrue(settings.isLoggedIn)
    }

    @Test
    @Config(qualifiers = "night")
    fun systemThemeFollowsTheDeviceAndAChosenThemeWins() {
        assertTrue(ThemeHelper.isDarkMode(app))
        assertEquals("dark", settings.resolvedTheme)
        // A chosen theme overrides the device's night mode.
        prefs().edit().putString("zpevnik_themes", "light").commit()
        assertFalse(ThemeHelper.isDarkMode(app))
        assertEquals("light", settings.resolvedTheme)
    }

    @Test
    fun songTypeAndUdpModeFallBackOnUnknownValues() {
        // Radio id 1 is not a known song type, so the type falls back to DEFAULT. "x" is not a
        // known UDP mode, so both broadcast and receive stay off.
        prefs().edit().putInt("zpevnik_song_type_radio_id", 1).putString("zpevnik_udp_broadcast", "x").commit()
        assertEquals(SongType.DEFAULT, settings.songType)
        assertFalse(settings.isUdpBroadcast || settings.isUdpReceive)
        // "Broadcast_Receive" turns on both modes at once.
        prefs().edit().putString("zpevnik_udp_broadcast", "Broadcast_Receive").commit()
        assertTrue(settings.isUdpBroadcast && settings.isUdpReceive)
    }

    @Test
    fun errorMessagesByExceptionType() {
        assertEquals(app.getString(R.string.blokovany_obsah), ErrorDialogHelper.getErrorMessage(app, RuntimeException("BLOCKED")))
        assertEquals(app.getString(R.string.exception_UnknownHostException), ErrorDialogHelper.getErrorMessage(app, UnknownHostException()))
        // Other exceptions end with the class's simple name and the message on the next line.
        assertTrue(ErrorDialogHelper.getErrorMessage(app, IllegalStateException("bad input")).endsWith("IllegalStateException\nbad input"))
        // An error body in JSON ends as "<error> - <error_detail>", here "E - D".
        assertTrue(ErrorDialogHelper.getErrorMessage(app, RuntimeException("{\"error\":\"E\",\"error_detail\":\"D\"}")).endsWith(":\nE - D"))
    }

    /**
     * These are the default shared preferences, the file the keys above are written to.
     */
    private fun prefs() = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
}
