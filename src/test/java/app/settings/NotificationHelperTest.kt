/*
 * Checks that an error notification posted under id 7 carries a content intent that opens
 * RootActivity.
 */
package app.settings

import android.app.NotificationManager
import android.content.Context
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    @Test
    fun anErrorNotificationOfAReleaseBuildOpensTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        NotificationHelper.notifyError(app, NotificationHelper.buildNotification(app, "t", "x"), 7, RuntimeException())
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The shadows give the intent stored in notification 7's PendingIntent.
        val intent = shadowOf(shadowOf(manager).getNotification(7).contentIntent).savedIntent
        assertEquals(RootActivity::class.java.name, intent.component!!.className)
    }
}
