package eu.belvilix.zpevnik.lib.newnav

import android.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RootActivityTest {

    @Test
    fun startsWithTheTabsOfTheSettings() {
        // the authors tab switched off in the settings
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putBoolean("zpevnik_tab_mojiautori", false).commit()

        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()

        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        val shown = (0 until menu.size()).map { menu.getItem(it).itemId }
        assertEquals(listOf(R.id.searchFragment, R.id.songsFragment, R.id.playlistsFragment), shown)
        assertEquals(ZpevnikApplication.settings.tabs.map { it.action }, shown)
    }
}
