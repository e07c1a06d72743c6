/*
 * Shows a yearly subscription purchase screen and keeps the app's subscribed flag in step with the
 * billing library's purchase state. onCreate builds the BillingClient with a purchases listener
 * and connects. Once setup reports OK, it loads the details for activeSku to fill the title,
 * description and price button, then looks for an existing subscription. A found subscription, or
 * one delivered to the listener, goes to handlePurchase on the UI thread. handlePurchase sets the
 * flag, updates the button, acknowledges the purchase if needed and sends its JSON and signature
 * to authService.
 */
package eu.belvilix.zpevnik.lib

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import app.settings.ErrorDialogHelper
import app.errors.getHandler
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.CoroutineActivity

class NewBillingActivity : CoroutineActivity() {

    companion object {
        private const val SUBSCRIBED_KEY = "zpevnik_subscribed"
        private const val BILLING_REQUEST_CODE = 10001
        private const val SUBSCRIPTION_SKU = "year_website_subscription"
        private const val SUBSCRIPTION_PLUS_SKU = "year_website_subscription_plus"

        val baseSku get() = SUBSCRIPTION_SKU
        val plusSku get() = SUBSCRIPTION_PLUS_SKU

        /**
         * Evaluated on each access: the plus build uses plusSku and every other build uses
         * baseSku. Details queries and purchase matching all compare against this value, so a
         * purchase of the other SKU is never picked up.
         */
        val activeSku get() =
            if (ZpevnikApplication.isPlusVersion()) plusSku
            else baseSku
    }

    lateinit var billingClient: BillingClient
    lateinit var button: Button

    private val activity = this
    /**
     * Created as a property initializer, so the listener already exists when onCreate passes it to
     * the client builder.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases -> onPurchasesUpdated(activity, billingResult, purchases) }

    /**
     * An empty payload returns false and sends nothing. Otherwise the upload starts on the IO
     * dispatcher and true is returned at once, without waiting for it. An IOException from the
     * upload is only logged.
     */
    private fun verifyDeveloperPayload(purchase: Purchase): Boolean {
        val payload = purchase.developerPayload
        return if (payload.isEmpty())
            false
        else {
            launch(Dispatchers.IO) {
                try {
                    apiServices.authService.openSearch(
                        purchase.originalJson,
                        purchase.signature
                    )
                } catch (e: IOException) {
                    ZpevnikApplication.logException(e)
                }
            }
            true
        }
    }


    /**
     * The acknowledge call suspends on IO. Its result goes through handleBillingResult with an
     * empty block, so only a failure is visible, as a toast.
     */
    private fun acknowledge(purchase: Purchase) {
        val ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
        launch {
            val billingResult = withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(
                    ackParams.build()
                )
            }
            handleBillingResult(billingResult) {}
        }
    }

    /**
     * Touches views, so callers post it with runOnUiThread. Any state other than PURCHASED, such
     * as a pending purchase, clears the flag and leaves the buy button enabled.
     */
    private fun handlePurchase(purchase: Purchase) {
        val purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        if (purchased) ZpevnikApplication.settings.enableFlag()
        else ZpevnikApplication.settings.disableFlag()
        button.isEnabled = !purchased
        button.text = getString(if (purchased) R.string.bought else R.string.buy)
        if (purchased && !purchase.isAcknowledged) acknowledge(purchase)
        findViewById<TextView>(R.id.user).text = ZpevnikApplication.settings.email ?: ""
        verifyDeveloperPayload(purchase)
    }

    /**
     * Returns null when the result list is null or contains no entry whose sku equals activeSku.
     */
    suspend fun querySubscriptionSkuDetails(): SkuDetails? {
        val skuQueryBuilder = SkuDetailsParams.newBuilder()
        skuQueryBuilder.setSkusList(listOf(activeSku)).setType("subs")
        return withContext(Dispatchers.IO) {
            val skuDetailsResult = billingClient.querySkuDetails(skuQueryBuilder.build())
            skuDetailsResult.skuDetailsList?.firstOrNull { skuDetails ->
                skuDetails.sku == activeSku
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        findViewById<TextView>(R.id.long_desc).movementMethod = LinkMovementMethod.getInstance()
        button = findViewById(R.id.buy_year_subscription)
        button.isEnabled = true

        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                handleBillingResult(billingResult) {
                    // Both queries run one after the other on a background coroutine. The purchase
                    // lookup happens even when no SKU details were found, and each view update is
                    // posted back to the UI thread.
                    GlobalScope.launch {
                        val sku = querySubscriptionSkuDetails()
                        if (sku != null) {
                            runOnUiThread {
                                showSkuDetails(sku)
                                button.isEnabled = true
                            }
                        }
                        val activePurchase = queryActivePurchase()
                        if (activePurchase != null) {
                            runOnUiThread {
                                activity.handlePurchase(activePurchase)
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Any exception from endConnection is passed to the error handler instead of escaping
     * onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        val onError = getHandler()
        try {
            billingClient.endConnection()
        } catch (e: Throwable) {
            onError(e)
        }
    }

    /**
     * Only an OK response runs the block and returns its value. FEATURE_NOT_SUPPORTED and every
     * other code show a toast and return null. For example, response code 7 shows the
     * error_purchasing text followed by " (7)".
     */
    fun <T : Any?> handleBillingResult(
        billingResult: BillingResult,
        block: (BillingResult) -> T
    ): T? {
        var result: T? = null
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> showMessage(getString(R.string.sub_not_supported))
            BillingClient.BillingResponseCode.OK -> result = block(billingResult)
            else -> {
                showMessage(getString(R.string.error_purchasing) + " (" + billingResult.responseCode + ")")
            }
        }
        return result
    }


    fun showSkuDetails(skuDetails: SkuDetails) {
        findViewById<TextView>(R.id.title).text = skuDetails.title
        findViewById<TextView>(R.id.description).text = skuDetails.description
        button.text = skuDetails.price
        button.setOnClickListener {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            // This result only says whether the purchase screen opened. The purchase itself
            // arrives later through purchasesUpdatedListener.
            val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            handleBillingResult(billingResult) {
                // the purchase will go through our listeners
            }
        }
    }

    /**
     * Takes the first cached subscription purchase whose skus list contains activeSku, or null if
     * there is none.
     */
    suspend fun queryActivePurchase(): Purchase? = withContext(Dispatchers.IO) {
        billingClient.queryPurchases("subs").purchasesList?.firstOrNull { purchase ->
            activeSku in purchase.skus
        }
    }

    fun onVisitFacebook(view: View) =
        openUrl("https://www.facebook.com/examplepage/")

    /**
     * Posts through runOnUiThread, so it can be called from billing callbacks and background
     * coroutines.
     */
    fun showMessage(message: String) =
        runOnUiThread {
            ErrorDialogHelper.showToast(this, message)
        }

    /**
     * Only the first purchase containing activeSku is handled and any other purchases in the list
     * are ignored. Nothing happens when the response is not OK or the list is null.
     */
    private fun onPurchasesUpdated(
        activity: NewBillingActivity,
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        activity.handleBillingResult(billingResult) {
            val sub = purchases?.firstOrNull { purchase ->
                activeSku in purchase.skus
            }
            if (sub != null) {
                showMessage(getString(R.string.buy_success))
                runOnUiThread {
                    activity.handlePurchase(sub)
                }
            }
        }
    }

}
