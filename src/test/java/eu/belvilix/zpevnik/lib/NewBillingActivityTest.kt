/*
 * Follows the upgrade path from the root screen into the billing screen and checks how a failed
 * billing connection is handled. The upgrade menu item must start NewBillingActivity. That
 * activity is then built from the very intent captured from the root screen. It must show the
 * purchase error toast, leave offline mode off, and not label the yearly subscription button as
 * bought.
 */
package eu.belvilix.zpevnik.lib

import android.widget.Button
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewBillingActivityTest {

    @Test
    fun upgradeOpensThePurchaseAndStaysUnpaidWithoutPlay() {
        // setup() runs create, start and resume, so the options menu exists before the menu item
        // is clicked.
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        shadowOf(root).clickMenuItem(R.id.action_upgrade)
        val intent = shadowOf(root).nextStartedActivity
        assertEquals(NewBillingActivity::class.java.name, intent.component!!.className)

        val billing = Robolectric.buildActivity(NewBillingActivity::class.java, intent).setup().get()
        // Idling runs what was posted to the main thread during setup, so the toast exists before
        // it is read.
        ShadowLooper.idleMainLooper()

        // no Play service here: the billing client reports BILLING_UNAVAILABLE (3)
        assertEquals(billing.getString(R.string.error_purchasing) + " (3)", ShadowToast.getTextOfLatestToast())
        assertFalse(ZpevnikApplication.isOfflineMode())
        val button = billing.findViewById<Button>(R.id.buy_year_subscription)
        assertNotEquals(billing.getString(R.string.bought), button.text.toString())
    }
}
