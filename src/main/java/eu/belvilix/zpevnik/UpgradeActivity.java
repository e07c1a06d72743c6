/*
 * Lets the user buy one in-app product through the Google Play in-app billing service (API version
 * 3) and confirms the purchase with a REST server. onCreate binds to the billing service. Once
 * connected, two background threads start: one loads the title, description and price into the
 * views, and the other looks for a purchase already owned and verifies it. The buy button asks for
 * a buy intent, whose result comes back to onActivityResult and is verified on a new thread.
 * Verification checks the product id and the developer payload (the Base64-encoded stored email)
 * and then asks the server; the button is disabled on success and re-enabled on failure.
 */
package eu.belvilix.zpevnik;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b.k;

import com.android.vending.billing.IInAppBillingService;

import eu.belvilix.zpevnik.api.model.VerificationResult;
import eu.belvilix.zpevnik.billing.ProductDetails;
import eu.belvilix.zpevnik.billing.PurchaseData;

import java.util.ArrayList;

import org.json.JSONException;

public class UpgradeActivity extends BaseActivity{
    /**
     * Request code passed to startIntentSenderForResult, so onActivityResult can recognise the
     * result of the buy flow.
     */
    private static final int REQ_BUY = 3701;
    private TextView errorView;
    private TextView titleView;
    private TextView descriptionView;
    private Button buyButton;
    /**
     * Null until onServiceConnected runs and set back to null on disconnect; startPurchase,
     * findOwnedPurchase and queryProductDetails use it directly, so they need a live connection.
     */
    private IInAppBillingService billingService;
    private static final String productId = "android.test.purchased";
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            // Billing calls are remote and blocking, so they run off the UI thread, and view
            // updates are posted back with runOnUiThread.
            new Thread(){
                @Override
                public void run() {
                    try {
                        final ProductDetails productDetails = queryProductDetails();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    showDetails(productDetails);
                                } catch (Exception e) {
                                    disableBuyButton();
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        disableBuyButton();
                        e.printStackTrace();
                    }
                }
            }.start();
            // Runs independently of the details thread, so neither thread waits for the other.
            new Thread(){
                @Override
                public void run() {
                    try{

                        final PurchaseData purchaseData = findOwnedPurchase();
                        // When nothing is owned, findOwnedPurchase returns null and verifyPurchase
                        // throws; it posts an enable to the UI thread, and this catch then calls
                        // disableBuyButton.
                        verifyPurchase(purchaseData);
                    } catch (Exception e) {
                        disableBuyButton();
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    };

    /**
     * Shows the price as the buy button's label instead of a separate text view.
     */
    private void showDetails(ProductDetails productDetails) {
        titleView.setText(productDetails.getTitle());
        descriptionView.setText(productDetails.getDescription());
        buyButton.setText(productDetails.getPrice());
    }

    private void disableBuyButton() {
        buyButton.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        errorView = (TextView) findViewById(R.id.errors);
        titleView = ((TextView)findViewById(R.id.title));

        descriptionView = ((TextView)findViewById(R.id.description));
        buyButton = ((Button)findViewById(R.id.buy_year_subscription));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    startPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // bindService needs an explicit intent on newer Android versions, so the package is set on
        // the intent.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        initActivity(1234);
    }

    /**
     * The same value is sent as the developer payload in startPurchase and compared in
     * verifyPurchase, so both sides must use this exact encoding, including the trailing newline
     * that Base64.DEFAULT appends.
     */
    private String getEncodedEmail() {
        SharedPreferences defaultSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String email = defaultSharedPreferences.getString("auth_email", null);
        if (email==null) {
            throw new NullPointerException("You need to authorize google account that will be used with editor.");
        }
        return Base64.encodeToString(email.getBytes(), Base64.DEFAULT);
    }

    private void startPurchase() throws RemoteException, IntentSender.SendIntentException {

        // API version 3, item type "inapp", with the encoded email as the developer payload that
        // later ties the purchase to this account.
        Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                productId, "inapp", getEncodedEmail());
        // Zero means success, and a missing key also reads as 0.
        int response = buyIntentBundle.getInt("RESPONSE_CODE", 0);
        if (response==0) {
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The three zeros are flagsMask, flagsValues and extraFlags. The result arrives in
            // onActivityResult under REQ_BUY.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    REQ_BUY, new Intent(),
                    Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));
        } else {
            // Appends rather than replaces, so earlier messages stay visible in errorView.
            errorView.setText(errorView.getText() + "\nRSP: "+response);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Other request codes are ignored.
        if (requestCode==REQ_BUY) {
            int response = data.getIntExtra("RESPONSE_CODE", 0);
            if (response==0) {
                final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (purchaseData!=null && signature!=null) {
                    //resultCode = RESULT_OK should happen when user completed purchase
                    if (resultCode==RESULT_OK){
                        // Verification does network I/O, so it runs on its own thread; a failure
                        // is only printed here, and verifyPurchase has already re-enabled the
                        // button.
                        new Thread() {
                            @Override
                            public void run() {
                                try{
                                    PurchaseData purchase = new PurchaseData(purchaseData, signature);
                                    verifyPurchase(purchase);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        errorView.setText(errorView.getText() + "\nRSP: " + response + " RS: " + resultCode);
                    }
                } else {
                    System.out.println("WTF NULL");
                }
            } else {
                errorView.setText(errorView.getText() + "\nRSP: " + response + " RS: " + resultCode);
            }
        }
    }

    /**
     * Checks run in order: a null purchase, the product id, the developer payload, the transport
     * result, then the server status. Any exception re-enables the button and is rethrown to the
     * caller.
     */
    private void verifyPurchase(PurchaseData purchaseData) throws Exception {
        try{
            if (purchaseData ==null) {
                throw new NullPointerException("purchaseData");
            }
            if (!purchaseData.getProductId().equals(productId)) {
                throw new IllegalStateException("Unknown product id: " + purchaseData.getProductId());
            }
            // The payload must equal the currently stored email's encoding, so a purchase made
            // while another email was stored fails here.
            if (!purchaseData.getDeveloperPayload().equals(getEncodedEmail())) {
                throw new IllegalStateException("Unknown dp id: " + purchaseData.getDeveloperPayload());
            }
            // Runs synchronously on the calling thread, which is why every caller of
            // verifyPurchase is a background thread.
            b.k<VerificationResult> result = getRestClient(getApplicationContext()).getUpgradeService()
                    .verifyPurchase(purchaseData.getOriginalJson(), purchaseData.getSignature()).a();
            if (!result.a()) {
                throw new RuntimeException(result.c().g());
            }
            VerificationResult isValid = result.b();
            // status 1 means the server accepted the purchase
            boolean val = isValid.getStatus()==1;
            if (!val) {
                throw new RuntimeException(isValid.getMessage());
            } else {
                onPurchaseSucceeded(purchaseData);
            }
        } catch (Exception e){
            // Re-enables the button so the user can try again, then rethrows so each caller's
            // catch still runs.
            enableBuyButton(purchaseData);
            throw e;
        }
    }

    /**
     * Posts to the UI thread because verifyPurchase runs on worker threads.
     */
    private void enableBuyButton(PurchaseData purchaseData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buyButton.setEnabled(true);
            }
        });
    }

    /**
     * Logs the purchase and disables the buy button on the UI thread; nothing else is recorded
     * here.
     */
    private void onPurchaseSucceeded(PurchaseData purchaseData) throws JSONException {
        System.out.println("You have bought the "+purchaseData.getProductId()+". Excellent choice, adventurer!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buyButton.setEnabled(false);
            }
        });
    }

    private PurchaseData findOwnedPurchase() throws RemoteException, JSONException {
        // A null continuation token asks for the first page of owned "inapp" items only.
        Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);

        int response = ownedItems.getInt("RESPONSE_CODE");
        if (response==0) {
            ArrayList<String> ownedSkus =
                    ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            System.out.println("Owned: "+ownedSkus);

            // Both lists share indices with each other, so entry i of the data list pairs with
            // entry i of the signature list.
            ArrayList<String>  purchaseDataList =
                    ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String>  signatureList =
                    ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            System.out.println(ownedSkus.contains(productId));
            // Gives the first entry whose product id matches; a non-zero response or a product
            // that is not owned gives null.
            if (ownedSkus.contains(productId)) {
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    PurchaseData scd = new PurchaseData(purchaseData, signature);
                    if (productId.equals(scd.getProductId())) {
                        return scd;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private ProductDetails queryProductDetails() throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(productId);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails =
                billingService.getSkuDetails(3, getPackageName(),
                        "inapp", querySkus);

        ProductDetails details;
        ArrayList<String> detailsList =
                (ArrayList<String>) skuDetails.get("DETAILS_LIST");

        details = new ProductDetails(detailsList.get(0));

        return details;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while the service is connected, because billingService is null before
        // onServiceConnected and after a disconnect.
        if (billingService != null) {
            unbindService(serviceConnection);
        }
    }
}
