/*
 * Wraps a Play Billing client for one-time in-app products. StartIab builds the client and
 * connects; onBillingSetupFinished marks billing ready, caches product details in mSkuMap and
 * queries owned purchases, which are consumed and reported back through Native_Consume. A failed
 * setup or a disconnect schedules a reconnect on the main thread with a doubling delay. Buy
 * launches a purchase from the cached details, and onPurchasesUpdated forwards the outcome to
 * mActivity through Native_IabCheck or Native_PurchaseFail. mActivity must be set before StartIab,
 * and Buy and Consume return false until setup has succeeded.
 */
package com.lanlaren.ForestOfHeroes;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DKIabHelper implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {
    public static final boolean mbShowLog = false;

    /**
     * Writes a debug line through DKLog with the class name as a prefix, but only when the
     * compile-time flag mbShowLog is true.
     */
    public static void Log(String s) {
        if (mbShowLog) {
            DKLog.d("DKIabHelper:" + s);
        }
    }

    private static final int IAP_REQUEST_CODE = 701;
    /**
     * The reconnect delay starts at 1 s and is capped at 15 minutes (900000 ms) by
     * RECONNECT_TIMER_MAX_TIME_MILLISECONDS.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L;
    /**
     * Bound to the main looper, so delayed reconnect attempts run on the main thread; it is static
     * and shared by every instance.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    public static int mStoreType = 0;
    /**
     * Used as the context when the client is built, as the activity for launchBillingFlow, and as
     * the receiver of every Native_* callback, so it must be assigned before StartIab.
     */
    public DKActivity mActivity;

    private BillingClient mBillingClient = null;
    /**
     * This is the delay for the next scheduled reconnect. It doubles after each retry is posted
     * and resets on a successful setup.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;


    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshPurchasesAsyncProcess = new MutableLiveData<>();

    /**
     * Set true only by an OK setup and false on disconnect. Buy and Consume refuse to run while it
     * is false.
     */
    private boolean mbIsIapReady = false;

    /**
     * Maps a product id to its details. It is filled by onSkuDetailsResponse and read by Buy and
     * GetPrice; repeated responses overwrite entries, and nothing removes them.
     */
    Map<String, SkuDetails> mSkuMap = new HashMap<>();

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = billingResult.getDebugMessage();

        Log("onBillingSetupFinished: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // The billing client is ready. You can query purchases here.
                // This doesn't mean that your app is set up correctly in the Google Play Console.

                // Reset the reconnect milliseconds
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                // The flag must be set before refreshPurchasesAsync, because that path ends in
                // Consume, which returns false while mbIsIapReady is false.
                mbIsIapReady = true;
                querySkuDetailsAsync();
                refreshPurchasesAsync();
                break;
            default:
                // Any non-OK setup result schedules another connection attempt instead of marking
                // billing ready.
                retryBillingServiceConnectionWithExponentialBackoff();
                return;
        }
    }

    /**
     * Requests details for a fixed list of in-app product ids; the answer arrives in
     * onSkuDetailsResponse because this object is passed as the listener.
     */
    private void querySkuDetailsAsync() {
        Log("querySkuDetailsAsync");
        final ArrayList<String> skuList = new ArrayList<>();
        skuList.add("gem_3");
        skuList.add("gem_5");
        skuList.add("gem_10");
        skuList.add("gem_20");
        skuList.add("gem_25");
        skuList.add("gem_50");
        skuList.add("gem_25day");
        skuList.add("gem_100");

        mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.INAPP)
                        .setSkusList(skuList)
                        .build(),
                this);
    }


    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // With a null or empty list, mSkuMap stays as it was, so Buy and GetPrice keep
                // failing for those ids.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log(
                            "onSkuDetailsResponse: " +
                                    "Found null or empty SkuDetails. " +
                                    "Check to see if the SKUs you requested are correctly published " +
                                    "in the Google Play Console.");
                } else {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails == null) {
                            continue;
                        }
                        Log("skuDetails: " + skuDetails);
                        String sku = skuDetails.getSku();
                        Log("sku: " + sku);
                        mSkuMap.put(sku, skuDetails);
                        Log("finished: " + sku);
                    }
                }
                break;
            // These error codes are only logged; no retry is scheduled from here, so the map stays
            // empty until setup runs again.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                DKLog.d("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log("onBillingServiceDisconnected");
        mbIsIapReady = false;
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * Posts a startConnection call after the current delay, then doubles the delay for next time.
     * For example, the delays run 1, 2, 4 … 512 s; the next doubling gives 1024 s, which min
     * clamps to 900 s.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        Log("retryBillingServiceConnectionWithExponentialBackoff");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBillingClient.startConnection(DKIabHelper.this);
            }
        }, reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }


    /**
     * Asks for the in-app purchases the user currently owns. On OK the list goes to
     * consumePurchaseList; any other result is only logged.
     */
    public void refreshPurchasesAsync() {
        Log("refreshPurchasesAsync");
        mBillingClient.queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // Handle the error.
                            DKLog.d("Problem getting purchases: " + billingResult.getDebugMessage());
                        } else {
                            consumePurchaseList(list);
                        }
                    }
                }
        );
    }

    /**
     * Consumes only purchases in the PURCHASED state. Pending ones are skipped and stay owned
     * until a later refresh finds them completed.
     */
    private void consumePurchaseList(final List<Purchase> purchases) {
        Log("consumePurchaseList");
        if (purchases == null || purchases.isEmpty()) {
            Log("Empty purchase list.");
            return;
        }
        for (final Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            // Check purchase state is PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Consume(purchase.getOriginalJson(),
                        purchase.getSignature(),
                        "");
            }
        }
    }

    /**
     * Reports each non-null purchase with the response code to the activity. A null or empty list
     * is reported as Native_PurchaseFail, while a list that holds only nulls triggers no callback.
     */
    private void processPurchaseList(final List<Purchase> purchases, final int responseCode) {
        Log("processPurchaseList:" + responseCode);
        if (purchases == null || purchases.isEmpty()) {
            //handle all fail.
            mActivity.Native_PurchaseFail();
            return;
        }

        for (final Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            //handle callback.
            mActivity.Native_IabCheck(responseCode, purchase.getOriginalJson(), purchase.getSignature());
        }
    }


    /**
     * Builds the client only once and reuses it on later calls, but starts a connection on every
     * call. The result arrives in onBillingSetupFinished.
     */
    public void StartIab(String appKey) {
        Log("StartIab");
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mActivity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            Log("StartIab1");
        }

        if (mBillingClient != null) {
            Log("StartIab2");
            mBillingClient.startConnection(this);
            Log("StartIab3");
        }
    }


    /**
     * A true return means only that the consume request was sent. False means billing is not ready
     * or the data has no purchaseToken. Native_Consume fires only on an OK consume response;
     * failures are only logged.
     */
    public boolean Consume(String strPurchaseData, String strSignature, String appKey) {
        if (mBillingClient == null || !mbIsIapReady) {
            return false;
        }
        Log("Consume");

        // Final copies are captured by the anonymous listener, which passes the original data and
        // signature back to the activity.
        final String strPurchaseDataFinal = strPurchaseData;
        final String strSignatureFinal = strSignature;

        Log("PurchaseData:" + strPurchaseData);

        String tokens;
        try {
            // The purchase JSON must hold a purchaseToken field; if it is missing, JSONException
            // makes the method return false.
            tokens = new JSONObject(strPurchaseData).getString("purchaseToken");
            Log("tokens:" + tokens);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(tokens)
                        .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log("Consumption successful.");
                    mActivity.Native_Consume(billingResult.getResponseCode(), strPurchaseDataFinal, strSignatureFinal);
                } else {
                    DKLog.d("Error while consuming: " + billingResult.getDebugMessage());
                }
            }
        });

        return true;
    }

    /**
     * Returns false if billing is not ready or the product's details are not yet cached. Otherwise
     * it returns true after attempting the launch, even if launchBillingFlow reports an error,
     * which is only logged; the purchase outcome comes later in onPurchasesUpdated.
     */
    public boolean Buy(String strItem, String strPayload, String appKey) {
        if (mBillingClient == null || !mbIsIapReady) {
            return false;
        }
        Log("Buy:" + strItem);
        SkuDetails finalSkuDetails;
        if (!mSkuMap.containsKey(strItem)) {
            Log("Not Exist:" + strItem);
            return false;
        }
        finalSkuDetails = mSkuMap.get(strItem);

        // Launch the billing flow
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(finalSkuDetails)
                .build();
        BillingResult br = mBillingClient.launchBillingFlow(mActivity, purchaseParams);

        if(br.getResponseCode() != BillingClient.BillingResponseCode.OK){
            Log("Billing failed:" + br.getDebugMessage());
        }

        return true;
    }

    /**
     * On OK or an unlisted code, the list is passed to processPurchaseList, so an error code with
     * a null list becomes Native_PurchaseFail. USER_CANCELED and DEVELOPER_ERROR only log and send
     * no callback to the activity.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log("onPurchasesUpdated:" + billingResult.getResponseCode());
        // Without a client no purchase can be processed, so the activity is told that the purchase
        // failed.
        if (mBillingClient == null) {
            mActivity.Native_PurchaseFail();
            return;
        }

        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                processPurchaseList(list, billingResult.getResponseCode());
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log("onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                DKLog.d(
                        "onPurchasesUpdated: Developer error means that Google Play " +
                                "does not recognize the configuration. If you are just getting started, " +
                                "make sure you have configured the application correctly in the " +
                                "Google Play Console. The SKU product ID must match and the APK you " +
                                "are using must be signed with release keys."
                );
                break;
            default:
                DKLog.d(
                        "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage()
                );
                processPurchaseList(list, billingResult.getResponseCode());
                break;
        }
        Log("onPurchasesUpdated successful.");
    }

    /**
     * Returns the formatted price from the cached details, or BILLING_ERR_PRICE when pid has not
     * been loaded into mSkuMap.
     */
    public String GetPrice(String pid) {

        Log("GetPrice");

        final String BILLING_ERR_PRICE = "";

        if (!mSkuMap.containsKey(pid)) {
            return BILLING_ERR_PRICE;
        }

        SkuDetails object = mSkuMap.get(pid);
        return object.getPrice();

    }


    /**
     * With no client, it starts billing, and a successful setup then refreshes purchases by
     * itself. When billing is ready, it refreshes now. When a client exists but is not ready, it
     * does nothing and waits for the pending reconnect.
     */
    public void CheckPurchaseItems(String appKey) {
        Log("CheckPurchaseItems");
        if (mBillingClient == null) {
            StartIab(appKey);
        } else if (mbIsIapReady) {
            refreshPurchasesAsync();
        }
    }


    /**
     * Runs only when this object is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        Log("ON_RESUME");

    }

    public void Destroy() {


    }
}
