/*
 * Checks two behaviors of the root navigation screen. The bottom navigation must show exactly the
 * tabs the settings allow, in their order. The export menu item must request a permission and,
 * once that permission is granted, start the export screen.
 */
package eu.belvilix.zpevnik.lib.newnav

import android.content.pm.PackageManager
import android.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.lib.ExportActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RootActivityTest {

    @Test
    fun startsWithTheTabsOfTheSettings() {
        // the authors tab switched off in the settings
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putBoolean("zpevnik_tab_mojiautori", false).commit()

        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()

        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        // Collects the item ids in the order the menu shows them.
        val shown = (0 until menu.size()).map { menu.getItem(it).itemId }
        assertEquals(listOf(R.id.searchFragment, R.id.songsFragment, R.id.playlistsFragment), shown)
        // Ties the shown tabs to the order of settings.tabs, so the tab list and the settings
        // cannot drift apart.
        assertEquals(ZpevnikApplication.settings.tabs.map { it.action }, shown)
    }

    @Test
    fun exportAnsweredAllowOpensTheExportScreen() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.action_export)
        val request = shadowOf(activity).lastRequestedPermission
        // The request is also recorded as a started activity; taking it off the queue makes the
        // next read return the export screen.
        shadowOf(activity).nextStartedActivity // the system's permission dialog
        // The permission is granted in the application first, so a later permission check agrees
        // with the result delivered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ExportActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
