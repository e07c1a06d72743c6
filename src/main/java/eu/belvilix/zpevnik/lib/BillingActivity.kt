/*
 * Runs the yearly subscription purchase screen on top of in-app billing, picking the plus or
 * normal SKU from ZpevnikApplication.isPro. onCreate decodes the public key and starts IabHelper
 * setup. When setup succeeds it registers a purchase-update receiver and queries the inventory,
 * and the inventory listener sets the subscription state and refreshes the UI. A purchase goes
 * from onSubscribe through launchPurchaseFlow; onActivityResult hands the result to the helper,
 * which calls mPurchaseFinishedListener. Both listeners accept a purchase only if its developer
 * payload matches the Base64 of the user's email, and they then send it to the auth service on a
 * background thread.
 */
package eu.belvilix.zpevnik.lib

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.TextView

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.billing.IabBroadcastReceiver
import eu.belvilix.zpevnik.billing.IabHelper
import eu.belvilix.zpevnik.billing.Purchase
import eu.belvilix.zpevnik.billing.SkuDetails
import eu.belvilix.zpevnik.util.DialogUtil

import java.io.IOException
import java.nio.charset.Charset

/**
 * Implementing the broadcast listener lets IabBroadcastReceiver call receivedBroadcast, which
 * queries the inventory again.
 */
class BillingActivity : AbstractActivity(), IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Null before setup and after onDestroy; every billing callback checks it and returns early
     * once the helper is disposed.
     */
    internal var mHelper: IabHelper? = null
    internal var mBroadcastReceiver: IabBroadcastReceiver? = null
    /**
     * Holds isAutoRenewing of the owned or just-bought purchase, or false when there is none.
     */
    internal var mAutoRenewEnabled = false
    /**
     * Drives the subscribe button in updateUi and is true only after payload verification passes.
     */
    internal var subscribed: Boolean = false
    /**
     * Refreshed in onCreate and again before each purchase; null means no email is stored.
     */
    private var payload: String? = null
    private var subscriptionInfo: SkuDetails? = null


    private val email: String?
        get() = settingsUtil.email

    private fun removeSubscribed() {
        settingsUtil.unsubscribe()
    }

    private fun setSubscribed() {
        settingsUtil.subscribe()
    }

    private val developerPayload: String?
        get() {
            val email = email
            return if (email != null) Base64.encodeToString(email.toByteArray(), Base64.DEFAULT) else null
        }

    /**
     * Pro builds buy the plus SKU and all others the normal one; the query, lookup and purchase
     * all use this same value.
     */
    private val sku: String
        get() = if (ZpevnikApplication.isPro) {
            SKU_YEAR_SUBSCRIPTION_PLUS
        } else {
            SKU_YEAR_SUBSCRIPTION_NORMAL
        }

    // Listener that's called when we finish querying the items and subscriptions we own
    internal var mGotInventoryListener: IabHelper.QueryInventoryFinishedListener = IabHelper.QueryInventoryFinishedListener { result, inventory ->
        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null) return@QueryInventoryFinishedListener

        // Is it a failure?
        if (result.isFailure) {
            complain(getString(R.string.query_error))
            return@QueryInventoryFinishedListener
        }

        // The query asked only for this SKU, so a null purchase means the user does not own it.
        val premiumPurchase = inventory!!.getPurchase(sku)
        mAutoRenewEnabled = premiumPurchase != null && premiumPurchase.isAutoRenewing

        subscriptionInfo = inventory.getSkuDetails(sku)
        // Ownership alone is not enough; the payload must also match, and that check starts the
        // server call.
        subscribed = premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)

        updateUi()
        setWaitScreen(false)
    }

    // Callback for when a purchase is finished
    internal var mPurchaseFinishedListener: IabHelper.OnIabPurchaseFinishedListener = IabHelper.OnIabPurchaseFinishedListener { result, purchase ->
        // if we were disposed of in the meantime, quit.
        if (mHelper == null) return@OnIabPurchaseFinishedListener

        // Each failure path hides the wait screen that subscribe showed, so the main screen comes
        // back.
        if (result.isFailure) {
            complain(getString(R.string.error_purchasing))
            setWaitScreen(false)
            return@OnIabPurchaseFinishedListener
        }
        if (!verifyDeveloperPayload(purchase)) {
            complain(getString(R.string.error_purchasing))
            setWaitScreen(false)
            return@OnIabPurchaseFinishedListener
        }

        // State changes only when the returned SKU equals the current one.
        if (purchase!!.sku == sku) {
            DialogUtil.displayMessage(this@BillingActivity, getString(R.string.buy_success))
            subscribed = true
            mAutoRenewEnabled = purchase.isAutoRenewing

            updateUi()
            setWaitScreen(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        val tvDesc = findViewById<View>(R.id.long_desc) as TextView
        tvDesc.movementMethod = LinkMovementMethod.getInstance()

        // The public key is stored Base64 encoded once more
        val encodedPublicKey: String
        if (ZpevnikApplication.isPro) {
            encodedPublicKey = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFvQXJjK0pKUVVCU0E1czM5d2" +
                    "VMeHQvWWFkSERVaWpKZnBXYzVtOWp2aDFzajFTQzF4VXIrcER1bkErSm1SOVkrUWJvRnU1TVRiSEJVd0hlT" +
                    "nFyeTFZMVdzdnhRYlczdzdBNEpjdDJzbmFFR09UekpXa3lTWXZJbUp5OHo5WXVYUlcvTkQ0NFRYbll2aVU4" +
                    "eUhOUXUxYlFVTXJuRnRDcjFPY0FkaG5FSUdjcnB4cGtLY2dEOXlnbEM3ZUFWZ3BVNGU4a3Jwamh0dGVDU2J3c" +
                    "HNvNndqSThGRTNtaDlXdHhaQ25hbDBtb1JXWnVJQ2lmcjZXZVA3MHdqcXhpYUQvblVGTzRGdUVzc0Y0QWZ" +
                    "DeUs5TFpLeFdXWVYvSWFGZm84VmRDdmxwanF6ZkJCT0VIb0ZXVmhtQ2srM1JiVGRTSGx1R3JyNUJmSkZ5VmJlNTB2eVVYZXFGQXdJREFRQUI="
        } else {
            encodedPublicKey = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFnUkIyQ1M4V1hDMXFaR09NOURV" +
                    "d2lnZ3VRdERWQUVENW0rWkJPc0FFbDU5ZCtzQit2QTl3V3JCLzFHSlFPMEVNbFpTYTV1dHh0Nk5iSFc5WVRoU" +
                    "EZpRUFlcloreHpTQmthM05MaWI3MTZrQU9LUE9IeXNBc0Z2bUlmWElhWHhneHFoVTNGUW1HUlU4N0dLL09PTD" +
                    "ExbUhRQTJmd1NYRHlMditjR08xaG9RTXhSamxvY0JkazYzeVlKdjV3MCt2SXdOQktoUzVyZDIvNDBlTlZqeTd" +
                    "qKzVmcU90Rk5idkpHOUlsVWxUcFZsS1hoQjFqaW1vNkpCTkNwekliNzJ0aWM1UU5FS3pJN2tWak5wR0txVUV" +
                    "xNkxTMzhKMEZBWU82SlIvTEpiWUVvaG0wUnpMZU54Y2hzMDAyV0tmNG5OSlVZRU43NTVQaTBsYVV4MmpqY1FnWTA0cVFJREFRQUI="
        }
        // The constant is Base64 of the Base64 key text, so one decode yields the Base64 key
        // string passed to IabHelper.
        val data = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        val base64EncodedPublicKey = String(data, Charset.forName("UTF-8"))

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = IabHelper(this, base64EncodedPublicKey)

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper!!.startSetup(IabHelper.OnIabSetupFinishedListener { result ->
            if (!result.isSuccess) {
                complain(getString(R.string.in_app_billing_error))
                return@OnIabSetupFinishedListener
            }

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return@OnIabSetupFinishedListener

            // Dynamically register for broadcast messages about updated purchases.
            // The receiver must be registered after IabHelper is setup,
            // but before the first inventory query.
            mBroadcastReceiver = IabBroadcastReceiver(this@BillingActivity)
            // Listens for the Play Store's purchases-updated broadcast so that purchases made
            // elsewhere trigger a new query.
            val broadcastFilter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            registerReceiver(mBroadcastReceiver, broadcastFilter)

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            try {
                // Passing true asks for SKU details, which fill subscriptionInfo with title,
                // description and price; no in-app items are queried, only this subscription SKU.
                mHelper!!.queryInventoryAsync(true, null, listOf(sku), mGotInventoryListener)
            } catch (e: IabHelper.IabAsyncInProgressException) {
                complain(getString(R.string.query_error_async_progress))
            }
        })
        // Runs right after setup starts, before the asynchronous callback; a missing email calls
        // refreshLogin.
        payload = developerPayload
        if (payload == null) {
            refreshLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The receiver exists only if setup reached registration, so this check stops an
        // unregister of something never registered.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver)
        }

        // Clearing the field after disposeWhenFinished makes any pending listener see null and
        // stop.
        if (mHelper != null) {
            mHelper!!.disposeWhenFinished()
            mHelper = null
        }
    }

    /**
     * The order matters: enabled state comes from subscribed, the price text is then replaced by
     * "bought" when subscribed, and a missing email disables the button last, whatever came
     * before.
     */
    fun updateUi() {
        // update subscription button state
        val btnSub = findViewById<View>(R.id.buy_year_subscription) as Button
        btnSub.isEnabled = !subscribed

        // update prices etc
        if (subscriptionInfo != null) {
            (findViewById<View>(R.id.title) as TextView).text = subscriptionInfo!!.title
            (findViewById<View>(R.id.description) as TextView).text = subscriptionInfo!!.description

            btnSub.text = subscriptionInfo!!.price
        }

        // already subscribed
        if (subscribed) {
            btnSub.setText(R.string.bought)
        }

        val email = email
        if (email == null) {
            btnSub.isEnabled = false
            (findViewById<View>(R.id.user) as TextView).text = ""
        } else {
            (findViewById<View>(R.id.user) as TextView).text = email
        }
    }


    internal fun complain(message: String) {
        DialogUtil.displayMessage(this, message)
    }


    /**
     * The helper uses RC_REQUEST to spot its own purchase result and completes the flow by calling
     * mPurchaseFinishedListener; updateUi runs whether or not it handled the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mHelper == null) return

        // Pass on the activity result to the helper for handling
        if (!mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data)
        }
        updateUi()
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    internal fun verifyDeveloperPayload(purchase: Purchase?): Boolean {
        val payload = purchase!!.developerPayload

        // Comparing with the current developerPayload rejects a purchase made under a different
        // email.
        if (payload != null && payload == developerPayload) {
            val th = object : Thread() {
                override fun run() {
                    try {
                        val service = restServiceFactory.authService

                        // execute is blocking, which is why this runs on its own thread. Status
                        // code 1 stores the subscription through settingsUtil, and any other code
                        // removes it. A failed HTTP response leaves the setting as it was, and an
                        // IOException is only logged.
                        val response = service.subscribe(purchase.originalJson, purchase.signature!!).execute()
                        if (response.isSuccessful) {
                            val subResponse = response.body()!!
                            if (subResponse.statusCode == 1) {
                                setSubscribed()
                            } else {
                                removeSubscribed()
                            }
                        }
                    } catch (e: IOException) {
                        ZpevnikApplication.logException(e)
                    }
                }
            }

            th.start()

            // Returns true as soon as the payloads match, before the server has answered.
            return true
        }
        return false
    }

    override fun receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            // This overload does not ask for SKU details, so subscriptionInfo keeps the earlier
            // values.
            mHelper!!.queryInventoryAsync(mGotInventoryListener)
        } catch (e: IabHelper.IabAsyncInProgressException) {
            complain(getString(R.string.query_error_async_progress))
        }

    }

    /**
     * Shows exactly one of the two screens: true shows the wait screen and false shows the main
     * screen.
     */
    internal fun setWaitScreen(set: Boolean) {
        findViewById<View>(R.id.screen_main).visibility = if (set) View.GONE else View.VISIBLE
        findViewById<View>(R.id.screen_wait).visibility = if (set) View.VISIBLE else View.GONE
    }

    private fun subscribe(sku: String) {
        // launch the subscription purchase UI flow.
        // We will be notified of completion via mPurchaseFinishedListener
        payload = developerPayload
        setWaitScreen(true)

        try {
            // "subs" marks a subscription purchase. payload!! needs a stored email; updateUi
            // disables the button when the email is null.
            mHelper!!.launchPurchaseFlow(this, sku, "subs", null, RC_REQUEST, mPurchaseFinishedListener, payload!!)
        } catch (e: IabHelper.IabAsyncInProgressException) {
            complain(getString(R.string.query_error_async_progress))
            setWaitScreen(false)
        }

    }

    // User clicked the "Subscribe" button
    fun onSubscribe(v: View) {
        // Checked before the wait screen appears, so an unsupported device just gets a message.
        if (!mHelper!!.subscriptionsSupported()) {
            complain(getString(R.string.sub_not_supported))
            return
        }
        subscribe(sku)
    }

    fun onVisitFacebook(v: View) {
        goToUrl("https://www.facebook.com/songbookapp.example/")
    }

    companion object {

        val SUBSCRIBED = "zpevnik_subscribed"
        internal val SKU_YEAR_SUBSCRIPTION_PLUS = "year_website_subscription_plus"
        internal val SKU_YEAR_SUBSCRIPTION_NORMAL = "year_website_subscription"
        // request code for the purchase flow
        internal val RC_REQUEST = 10001
    }
}
