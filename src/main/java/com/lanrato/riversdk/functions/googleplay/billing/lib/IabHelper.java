/*
 * Wraps the in-app billing service's binder calls behind a setup step and a one-slot async guard.
 * startSetup binds to the service and, once connected, checks in-app and subscription support and
 * sets mSetupDone, which every query, purchase and consume checks first. flagStartAsync and
 * flagEndAsync, under mAsyncLock, let only one of launchPurchaseFlow, queryInventoryAsync or
 * consumeAsync run at a time. The purchase slot is freed in handleActivityResult or on an early
 * failure; the other two free it on their worker thread before posting to the main-thread Handler.
 * disposeWhenFinished holds off unbinding until that slot is free.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service, API version 3: binds to it, checks billing
 * and subscription support, queries owned purchases and product details, starts the purchase
 * screen from the service's buy intent (its result comes back through handleActivityResult with
 * the request code given) and consumes purchases. Queries and consumes run on a worker thread and
 * report on the main thread; one asynchronous operation runs at a time.
 * The purchase data's signature is handed on with the purchase for the SDK server to check; the
 * key given to the constructor is not used to check anything here.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    /**
     * Billing service response codes this class tests for directly; RESPONSE_DESC holds the texts
     * for codes 0 through 8.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Codes made by this class. All are at or below -1001, which is how getResponseDesc chooses
     * HELPER_DESC over RESPONSE_DESC.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Item type strings sent to the service and stored on each Purchase; consume accepts only
     * ITEM_TYPE_INAPP.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final int API_VERSION = 3;
    /**
     * Keys the service reads and writes in its Bundles and Intent extras; each must match the
     * service's name exactly.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Each entry is "code:text". getResponseDesc finds an entry by its "code:" prefix, so the code
     * must come first and no text may contain '/'.
     */
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    /**
     * The codes here are negative, so -1005 matches "-1005:User cancelled". The 0 entry is never
     * reached, because this table is searched only for codes at or below -1001.
     */
    private static final String[] HELPER_DESC = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
            + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt").split("/");

    private boolean mDebugLog = false;
    /**
     * Set only after the in-app support check succeeds in onServiceConnected; cleared by dispose.
     */
    private boolean mSetupDone = false;
    /**
     * Once true, checkNotDisposed makes the public operations throw IllegalStateException; nothing
     * sets it back to false.
     */
    private boolean mDisposed = false;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then disposes and clears
     * it.
     */
    private boolean mDisposeAfterAsync = false;
    private boolean mSubscriptionsSupported = false;
    /**
     * Guarded by mAsyncLock together with mAsyncOperation, which names the running operation for
     * the in-progress exception message.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    private final Object mAsyncLock = new Object();

    private Context mContext;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * State of the one purchase in flight, set just before the purchase screen starts and read by
     * handleActivityResult. A non-null mPurchaseListener is what marks a purchase as pending.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Query and consume callbacks are posted here so that listeners run on the main thread, not on
     * the worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the service binding belongs to the application and not
        // to whatever Activity or other Context was passed in.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the billing service; the listener hears whether billing (API 3, in-app items) is
     * supported. Subscription support is noted for subscriptionsSupported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A second call after a successful setup throws. Calls after dispose also throw, because
        // disposal is final.
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // These callbacks run later on the main thread. The listener is told only from here,
        // unless bindService fails at once.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Only the binder is dropped here; mSetupDone and mSubscriptionsSupported keep
                // their values.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the listener is never
                // called.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    // The binder could not be turned into the service interface, so the listener
                    // hears billing unavailable and mSetupDone stays false.
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is required. Any non-zero code, such as 3 for billing
                    // unavailable, ends setup with that code and leaves mSetupDone false.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        mSubscriptionsSupported = false;
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional. A non-zero answer only clears
                    // mSubscriptionsSupported, and setup still succeeds.
                    response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    logDebug("Subscriptions supported: " + mSubscriptionsSupported);
                    // Set before the listener runs, so the listener can start a query or purchase
                    // right away.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    // A binder failure during either check ends setup with -1001 and leaves
                    // mSetupDone as it was.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        // The package is set explicitly because the platform rejects implicit intents for binding
        // to services.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // false means the billing service could not be found or bound. The listener hears billing
        // unavailable at once, and onServiceConnected never runs.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds once the running asynchronous operation (if any) has finished; the helper cannot be
     * used again.
     */
    public void disposeWhenFinished() {
        // The check runs under the lock, so this call and a finishing operation's flagEndAsync
        // cannot interleave: either the operation is still running and will dispose, or it has
        // ended and dispose runs below.
        synchronized (mAsyncLock) {
            if (mAsyncInProgress) {
                logDebug("Will dispose after async operation finishes.");
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    private void dispose() {
        logDebug("Disposing.");
        // Clears setup, binder and pending purchase listener. mDisposed makes the helper
        // permanently unusable.
        mSetupDone = false;
        // Unbinding is skipped when startSetup never ran.
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Reads false until startSetup's connection callback has run the subscription check.
     */
    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    /**
     * One-time product purchase; see the private launchPurchaseFlow for the flow and the async
     * slot it takes.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Same flow with ITEM_TYPE_SUBS. It finishes at once with
     * IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE when setup found no subscription support.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Starts the service's purchase screen for result with requestCode; extraData goes to the
     * store as the developer payload. The purchase ends in handleActivityResult.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Takes the async slot before anything else, so any further purchase, query or consume
        // throws IabAsyncInProgressException until this one finishes.
        flagStartAsync("launchPurchaseFlow");
        // Every early exit calls flagEndAsync before the listener. Without it the slot would stay
        // taken and every later async call would throw.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // extraData travels as the developer payload and comes back in the purchase JSON's
            // developerPayload field.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A reply with no response code counts as OK here; see getResponseCode.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen starts, because handleActivityResult matches the result by
            // mRequestCode and then needs the listener and the item type.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // Returns at once. The slot stays taken until the host Activity passes the result to
            // handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Finishes the purchase started by launchPurchaseFlow when requestCode is its request code:
     * RESULT_OK with response 0 is the purchase, RESULT_CANCELED a user cancel. Returns whether
     * the result was the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase pending, are left to the caller.
        // They do not touch the async slot, and because the disposed and setup checks come after
        // this test, they never throw.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The slot is freed and the listener cleared before the listener is called, so the
        // listener can start another operation and a repeated result is ignored.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // RESULT_OK with response 0 parses the purchase. RESULT_OK with any other response passes
        // the service's code on, for example 7 for item already owned. RESULT_CANCELED becomes
        // -1005, and any other result code becomes -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Purchase data: " + purchaseData);
            // A success reply must carry both the data and its signature; otherwise it is reported
            // as -1008.
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                // Uses the item type recorded at launch. Malformed JSON raises JSONException,
                // reported as IABHELPER_BAD_RESPONSE.
                Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Queries the owned purchases (in-app, and subscriptions where supported) and, with
     * querySkuDetails, the details of the owned SKUs and of the SKUs given.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Takes the slot on the caller's thread, so an overlapping call throws to the caller and
        // not on the worker thread.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result on failure, when inv
                // stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (IabException ex) {
                    result = ex.result;
                }
                // Frees the slot on the worker thread before posting. If disposeWhenFinished was
                // called meanwhile, dispose runs inside this call, and the mDisposed check below
                // then drops the callback.
                flagEndAsync();
                final IabResult resultF = result;
                final Inventory invF = inv;
                // With a null listener the query still runs, but its result is dropped.
                if (!mDisposed && listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(resultF, invF);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * In-app purchases come first, then their details, then subscriptions and their details, but
     * only when setup found subscriptions supported. The first non-zero code aborts the whole
     * query, so no partial Inventory is returned.
     */
    private Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        try {
            Inventory inv = new Inventory();
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreItemSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            if (mSubscriptionsSupported) {
                r = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
                }
                if (querySkuDetails) {
                    r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                    }
                }
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * Pages through owned purchases: each call returns one page and a continuation token, which is
     * passed back in until it comes back null or empty.
     */
    private int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // All three lists must be present; a reply that lacks any of them is rejected as a
            // whole.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signatures are paired by index, so the signature list must be at least as
            // long as the data list. Inventory keys purchases by SKU, so a later purchase of the
            // same SKU replaces an earlier one.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks for details of this type's owned SKUs plus the extra SKUs, without duplicates. For
     * example, owned [a] and extra [a, b] give [a, b].
     */
    private int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // With nothing to ask, it returns OK without calling the service and adds no details.
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
        // With no details list, the reply's code decides. A failure code is returned as it is, but
        // a missing or OK code becomes IABHELPER_BAD_RESPONSE, so the caller never sees OK without
        // data.
        if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCode(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inv.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Wraps one purchase in a list; the single listener later gets the first purchase and the
     * first result.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        consumeAsyncInternal(purchases, listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsyncInternal(purchases, null, listener);
    }

    /**
     * Consumes each purchase in turn; results come back in the purchases' order.
     */
    private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                                      final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Like a query, this takes the slot on the calling thread and frees it on the worker
        // thread.
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                // Every purchase is tried, even after an earlier one fails, so results line up by
                // index with purchases.
                for (Purchase purchase : purchases) {
                    try {
                        consume(purchase);
                        results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                    } catch (IabException ex) {
                        results.add(ex.result);
                    }
                }
                // May run a deferred dispose, in which case the mDisposed check below drops the
                // callback.
                flagEndAsync();
                if (!mDisposed) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (singleListener != null) {
                                // Index 0 exists whenever a single listener is set, because the
                                // one-purchase consumeAsync always builds a one-element list.
                                singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                            }
                            if (multiListener != null) {
                                multiListener.onConsumeMultiFinished(purchases, results);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only in-app items can be consumed, and only with a non-empty token; both are checked before
     * any service call.
     */
    private void consume(Purchase purchase) throws IabException {
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        // The token comes from the purchase JSON's token or purchaseToken field. A token that is
        // absent from both reads as empty and is rejected here.
        if (TextUtils.isEmpty(token)) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            // Any non-zero service code, such as 8 for item not owned, is thrown and becomes this
            // purchase's entry in the results.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
            logDebug("Successfully consumed sku: " + purchase.getSku());
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /**
     * Chooses the table by value: codes at or below -1001 search HELPER_DESC, and all others
     * search RESPONSE_DESC. For example, 7 finds "7:Item Already Owned", while -999 searches
     * RESPONSE_DESC, finds nothing and gives "-999:Unknown".
     */
    static String getResponseDesc(int code) {
        String[] table = code <= IABHELPER_REMOTE_EXCEPTION ? HELPER_DESC : RESPONSE_DESC;
        for (String desc : table) {
            if (desc.startsWith(code + ":")) {
                return desc;
            }
        }
        return code + ":Unknown";
    }

    /**
     * The service may send the code as an Integer or a Long; a Long is narrowed to int. An absent
     * code reads as OK, and any other type reads as IABHELPER_BAD_RESPONSE.
     */
    private static int getResponseCode(Bundle b) {
        Object o = b.get(RESPONSE_CODE);
        if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return o == null ? BILLING_RESPONSE_RESULT_OK : IABHELPER_BAD_RESPONSE;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Guards every operation that needs mService; it fails until onServiceConnected has passed the
     * in-app check.
     */
    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * The check and the set happen under one lock, so two threads cannot both start an operation.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (mAsyncLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    /**
     * Called on the main thread after a purchase and on worker threads after queries and consumes,
     * so a deferred dispose can run on either.
     */
    private void flagEndAsync() {
        synchronized (mAsyncLock) {
            logDebug("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
            if (mDisposeAfterAsync) {
                mDisposeAfterAsync = false;
                dispose();
            }
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            LogHelper.d(TAG, msg);
        }
    }

    /** A billing operation's failure, carrying its result. */
    private static class IabException extends Exception {
        /**
         * The result that the async paths hand to listeners in place of success.
         */
        final IabResult result;

        IabException(int response, String message) {
            super(message);
            result = new IabResult(response, message);
        }
    }

    /** Thrown when an asynchronous operation is asked for while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Called on the main thread from the connection callback, or on the caller's thread when
     * bindService fails.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Called on the main thread; inv is null whenever result is a failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is non-null only when result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * results.get(i) is the outcome for purchases.get(i).
     */
    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
