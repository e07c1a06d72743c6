/*
 * Shows a yearly subscription offer and runs its purchase through IabHelper. onCreate builds the
 * helper with a key chosen by app edition and starts setup. Once setup succeeds, it registers a
 * PurchaseReceiver for purchase-update broadcasts and queries the inventory. The inventory
 * listener sets purchased, subscribed and the SKU details, then redraws the screen. A purchase
 * starts in onSubscribe and returns through onActivityResult into purchaseListener; both listeners
 * hand purchases to verifyPurchase. onDestroy disposes the helper and sets it to null, and the
 * callbacks check for that so they stop acting afterwards.
 */
package app.ui

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.billing.IabResult
import app.billing.Purchase
import app.billing.PurchaseReceiver
import app.billing.SkuDetails
import app.settings.ErrorDialogHelper
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.billing.IabHelper
import eu.belvilix.zpevnik.billing.Inventory
import java.io.IOException
import java.nio.charset.Charset

class BillingActivity : AbstractActivity(), PurchaseReceiver.Listener {

    companion object {
        /**
         * Preference key for the subscribed state; it is public so it can be used from outside
         * this class.
         */
        val SUBSCRIBED_PREF = "zpevnik_subscribed"
        private val YEAR_SUB_SKU = "year_website_subscription"
        private val YEAR_PLUS_SUB_SKU = "year_website_subscription_plus"

        /**
         * Request code passed to launchPurchase, so handleActivityResult can recognise the result
         * of this purchase flow.
         */
        private val REQUEST_CODE_PURCHASE = 10001
    }

    /**
     * Set only from a verified purchase; while true, the buy button is disabled and labelled as
     * bought.
     */
    var purchased = false
    var subscribed = false
    private var subscriptionDetails: SkuDetails? = null
    var billingHelper: IabHelper? = null
    var purchaseReceiver: PurchaseReceiver? = null

    // Base64 encoded user name
    private var pendingPayload: String? = null

    /**
     * Picks the SKU by edition, so the plus version queries and buys
     * year_website_subscription_plus and the other edition buys year_website_subscription.
     */
    private val sku: String
        get() = if (ZpevnikApplication.isPlusVersion()) YEAR_PLUS_SUB_SKU else YEAR_SUB_SKU

    private val userName: String?
        get() {
            return settings2.userName()
        }

    /**
     * Returns null when no user name is stored; otherwise returns the UTF-8 bytes in Base64, so
     * "ab" becomes "YWI=" (DEFAULT flags also add line breaks). This value is both the purchase
     * payload and what verifyPurchase compares against.
     */
    private fun encodeUserId(): String? {
        val username = this.userName
        if (username == null) {
            return null
        } else {
            val usernameBytes = username.toByteArray(Charsets.UTF_8)
            return Base64.encodeToString(usernameBytes, Base64.DEFAULT)
        }
    }

    private fun refreshSubscription() {
        settings2.markSubscriptionInvalid()
    }

    private fun syncPurchases() {
        settings2.markSubscriptionValid()
    }

    /**
     * Stores a fresh payload and hides the main screen before launching. If another async
     * operation is running, the helper throws, and the wait screen is hidden again so the user can
     * retry.
     */
    private fun startPurchase(sku: String) {
        pendingPayload = encodeUserId()
        showWaitScreen(true)
        try {
            billingHelper!!.launchPurchase(
                this,
                sku,
                "subs",
                null,
                REQUEST_CODE_PURCHASE,
                purchaseListener,
                pendingPayload!!
            )
        } catch (e: IabHelper.IabAsyncInProgressException) {
            val message = getString(R.string.query_error_async_progress)
            showMessage(message)
            showWaitScreen(false)
        }
    }

    /**
     * Runs in three layered steps: the purchased state sets enabled, SKU details supply the title,
     * description and price, and purchased overrides the button label. A missing user name finally
     * disables buying whatever the other state is.
     */
    fun refreshUi() {
        val buyButton = findViewById<Button>(R.id.buy_year_subscription)
        buyButton.isEnabled = !purchased

        if (subscriptionDetails != null) {
            findViewById<TextView>(R.id.title).text = subscriptionDetails!!.title
            findViewById<TextView>(R.id.description).text = subscriptionDetails!!.description
            buyButton.text = subscriptionDetails!!.price
        }

        if (purchased) {
            buyButton.setText(R.string.bought)
        }

        val userName = this.userName

        if (userName == null) {
            buyButton.isEnabled = false
            findViewById<TextView>(R.id.user).text = ""
        } else {

            findViewById<TextView>(R.id.user).text = userName
        }

    }

    /**
     * Accepts a purchase only when its developer payload equals the current user's encoded name.
     * It returns true at once, before the server replies. The background thread then marks the
     * stored subscription valid on result code 1 and invalid on any other code. IO errors are only
     * logged, which leaves the stored state as it was.
     */
    fun verifyPurchase(purchase: Purchase?): Boolean {
        val payload = purchase!!.developerPayload
        if (payload != null && payload == encodeUserId()) {
            object : Thread() {

                override fun run() {
                    try {
                        val response =
                            apiClient
                                .billingApi()
                                .verifySubscription(purchase.originalJson, purchase.signature)
                        if (response.resultCode() == 1) {
                            syncPurchases()
                        } else {
                            refreshSubscription()
                        }

                    } catch (e: IOException) {
                        ZpevnikApplication.logException(e)
                    }

                }
            }.start()
            return true
        } else {
            return false
        }
    }

    /**
     * Handles both the setup query and queryPurchases. A failed query only shows a message and
     * leaves the wait screen as it is.
     */
    val queryListener = object : IabHelper.OnQueryInventoryFinishedListener {
        override fun onQueryInventoryFinished(
            result: IabResult,
            inv: Inventory?
        ) {
            if (billingHelper == null) return
            if (result.isFailure) {
                val message = getString(R.string.query_error)
                showMessage(message)
                return
            }
            val purchase = inv!!.getPurchase(sku)
            // Subscribed reflects isActive, while purchased reflects payload verification, so an
            // expired but verified purchase still counts as purchased.
            subscribed = purchase != null && purchase.isActive
            subscriptionDetails = inv.getSkuDetails(sku)
            val purchaseVerified = purchase != null && verifyPurchase(purchase)
            purchased = purchaseVerified
            refreshUi()
            showWaitScreen(false)
        }
    }

    /**
     * Rejects failed or unverified purchases with the same message. A successful purchase of a
     * different SKU changes nothing and leaves the wait screen shown.
     */
    val purchaseListener = object : IabHelper.OnPurchaseFinishedListener {
        override fun onPurchaseFinished(
            result: IabResult,
            purchase: Purchase?
        ) {

            if (billingHelper == null) return
            if (result.isFailure) {
                val message = getString(R.string.error_purchasing)
                showMessage(message)
                showWaitScreen(false)
                return
            }
            if (!verifyPurchase(purchase)) {
                val message = getString(R.string.error_purchasing)
                showMessage(message)
                showWaitScreen(false)
                return
            }
            if (purchase!!.sku == sku) {
                val message = getString(R.string.buy_success)
                ErrorDialogHelper.showMessageDialog(this@BillingActivity, message)
                purchased = true
                subscribed = purchase.isActive
                refreshUi()
                showWaitScreen(false)
            }
        }
    }


    /**
     * Re-queries the inventory with the same listener, so results update the same fields and UI.
     */
    override fun queryPurchases() {
        try {

            billingHelper!!.queryInventory(
                queryListener
            )
        } catch (e: IabHelper.IabAsyncInProgressException) {
            val message = getString(R.string.query_error_async_progress)
            showMessage(message)
        }
    }

    /**
     * The helper consumes its own request code; other results go to the superclass. The UI is
     * refreshed in every case once the helper exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (billingHelper == null) return
        if (!billingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        refreshUi()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        findViewById<TextView>(R.id.long_desc).setMovementMethod(LinkMovementMethod.getInstance())

        val base64PublicKey = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFnUkIyQ1M4V1hDMXFaR09NOURV" +
                "d2lnZ3VRdERWQUVENW0rWkJPc0FFbDU5ZCtzQit2QTl3V3JCLzFHSlFPMEVNbFpTYTV1dHh0Nk5iSFc5WVRoU" + "EZpRUFlcloreHpTQmthM05MaWI3MTZrQU9LUE9IeXNBc0Z2bUlmWElhWHhneHFoVTNGUW1HUlU4N0dLL09PTD" + "ExbUhRQTJmd1NYRHlMditjR08xaG9RTXhSamxvY0JkazYzeVlKdjV3MCt2SXdOQktoUzVyZDIvNDBlTlZqeTd" + "qKzVmcU90Rk5idkpHOUlsVWxUcFZsS1hoQjFqaW1vNkpCTkNwekliNzJ0aWM1UU5FS3pJN2tWak5wR0txVUV" + "xNkxTMzhKMEZBWU82SlIvTEpiWUVvaG0wUnpMZU54Y2hzMDAyV0tmNG5OSlVZRU43NTVQaTBsYVV4MmpqY1FnWTA0cVFJREFRQUI="
        val base64PublicKeyPlus = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFvQXJjK0pKUVVCU0E1czM5d2" +
                "VMeHQvWWFkSERVaWpKZnBXYzVtOWp2aDFzajFTQzF4VXIrcER1bkErSm1SOVkrUWJvRnU1TVRiSEJVd0hlT" + "nFyeTFZMVdzdnhRYlczdzdBNEpjdDJzbmFFR09UekpXa3lTWXZJbUp5OHo5WXVYUlcvTkQ0NFRYbll2aVU4" + "eUhOUXUxYlFVTXJuRnRDcjFPY0FkaG5FSUdjcnB4cGtLY2dEOXlnbEM3ZUFWZ3BVNGU4a3Jwamh0dGVDU2J3c" + "HNvNndqSThGRTNtaDlXdHhaQ25hbDBtb1JXWnVJQ2lmcjZXZVA3MHdqcXhpYUQvblVGTzRGdUVzc0Y0QWZ" + "DeUs5TFpLeFdXWVYvSWFGZm84VmRDdmxwanF6ZkJCT0VIb0ZXVmhtQ2srM1JiVGRTSGx1R3JyNUJmSkZ5VmJlNTB2eVVYZXFGQXdJREFRQUI="
        // Decodes the Base64 key for the current edition into a string and hands it to the helper.
        val base64 = if (ZpevnikApplication.isPlusVersion()) base64PublicKeyPlus else base64PublicKey
        val decoded = Base64.decode(base64, Base64.DEFAULT)
        val publicKey = String(decoded, Charset.forName("UTF-8"))
        billingHelper = IabHelper(this, publicKey)
        billingHelper!!.startSetup(object : IabHelper.OnSetupFinishedListener {
            override fun onSetupFinished(result: IabResult) {
                if (!result.isSuccess) {
                    // Oh noes, there was a problem.
                    val message = getString(R.string.in_app_billing_error)
                    showMessage(message)
                    return
                }
                // Guards against setup finishing after onDestroy has disposed the helper.
                if (billingHelper == null) return
                purchaseReceiver = PurchaseReceiver(this@BillingActivity)

                val filter = IntentFilter(
                    "com.android.vending.billing.PURCHASES_UPDATED"
                )
                // Registered only after successful setup; onDestroy unregisters it only if it was
                // created.
                registerReceiver(purchaseReceiver, filter)
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    billingHelper!!
                        .queryInventoryWithSkus(true, null, listOf(sku), queryListener)
                } catch (e: IabHelper.IabAsyncInProgressException) {
                    val message = getString(R.string.query_error_async_progress)
                    showMessage(message)
                }

            }
        })

        // With no stored user name there is no payload to purchase with, so sign-in is restarted.
        pendingPayload = encodeUserId()

        if (pendingPayload == null) {
            restartSignIn()
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver)
        }
        // Clearing the field makes any pending listener callback return early.
        billingHelper?.let {
            it.dispose()
            billingHelper = null
        }
    }

    /**
     * Checks subscription support before starting the purchase, since the flow launches a "subs"
     * purchase type.
     */
    fun onSubscribe(view: View) {
        if (!billingHelper!!.subscriptionsSupported()) {
            val message = getString(R.string.sub_not_supported)
            showMessage(message)
            return
        }
        startPurchase(sku)
    }


    /**
     * Shows exactly one of the main and wait screens.
     */
    fun showWaitScreen(show: Boolean) {
        findViewById<View>(R.id.screen_main).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<View>(R.id.screen_wait).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showMessage(message: String) {
        ErrorDialogHelper.showMessageDialog(this, message)
    }

    fun onVisitFacebook(v: View) {
        openUrl("https://www.facebook.com/exampleapp/")
    }
}
