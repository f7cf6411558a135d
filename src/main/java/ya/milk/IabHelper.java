/*
 * Binds to the store's billing service, then runs inventory queries, purchase flows and
 * consumptions against it, reporting each outcome as an IabResult whose code is a store response
 * or one of the negative helper codes. startSetup must succeed first: it is the only path that
 * sets mSetupDone, and otherwise every operation answers at once with IABHELPER_NOT_SET_UP. Only
 * one operation may be pending at a time, tracked by flagStartAsync and flagEndAsync; a purchase
 * stays pending from launchPurchaseFlow until handleActivityResult matches its request code. Query
 * and consume work is posted to a main-looper Handler, and disposeWhenFinished waits for the
 * pending operation before unbinding. A purchase reaches an Inventory or a listener only after
 * verifyPurchase accepts its signature.
 */
package ya.milk;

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
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * ストアの課金サービス (API v3) を使うアプリ内課金のヘルパー。
 * 非同期の処理は一度に一つだけで、結果はメインスレッドでリスナーに返す。
 * 購入は、署名が公開鍵で検証できたものだけを信用する。
 */
public class IabHelper {
    // ストアの応答コード
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // ヘルパー自身の失敗
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Helper codes count down one by one from -1001 to -1010, so getResponseDesc can index
     * HELPER_DESC with -1001 minus the code; a new code must extend the constants and HELPER_DESC
     * together.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1008;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1009;
    public static final int IABHELPER_NOT_SET_UP = -1010;

    /**
     * The index is the store response code, from 0 to 8.
     */
    private static final String[] STORE_DESC = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error",
            "Item Already Owned", "Item not owned"};
    /**
     * Index 0 describes -1001, index 9 describes -1010.
     */
    private static final String[] HELPER_DESC = {"Remote exception during initialization",
            "Bad response received", "Purchase signature verification failed",
            "Send intent failed", "User cancelled", "Unknown purchase response",
            "Missing token", "Subscriptions not available", "Invalid consumption attempt",
            "In-app billing is not set up"};

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // ストアとやりとりするキー
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String BUY_INTENT = "BUY_INTENT";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** 別の非同期処理の途中で非同期処理を始めようとしたとき */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Holds the application context rather than ctx itself, and bindService and unbindService both
     * go through it.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posted work and the listener calls made from it run on the main thread, whatever thread
     * called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone, mSubscriptionsSupported, mDisposed;
    /**
     * mAsyncInProgress blocks a second operation; mDisposeAfterAsync records a disposeWhenFinished
     * call made while an operation was pending.
     */
    private boolean mAsyncInProgress, mDisposeAfterAsync;
    /**
     * Names the pending operation only for the IabAsyncInProgressException message.
     */
    private String mAsyncOperation = "";
    private ServiceConnection mServiceConn;
    /**
     * Null before the connection arrives, after a disconnect and after dispose.
     */
    private IInAppBillingService mService;

    // 購入フローの途中の状態
    private int mRequestCode;
    /**
     * mRequestCode and mPurchasingItemType are set only once the store returned a buy intent; a
     * non-null mPurchaseListener marks a flow whose result handleActivityResult has not yet taken.
     */
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param ctx コンテキスト
     * @param base64PublicKey 購入の署名を検証する公開鍵 (Base64)
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }

    /** ストアの課金サービスにつなぎ、アプリ内課金が使えるかを調べて結果を返す。 */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // When the bind succeeds, setup really finishes in onServiceConnected, so the listener is
        // called later, not from inside startSetup.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped; the setup flags keep their values.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the setup listener is
                // then never called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result = checkBillingSupported();
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }
        };
        Intent serviceIntent = new Intent("com.android.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // If the bind cannot start, the listener is answered synchronously: mService is still
        // null, so checkBillingSupported returns code 3,
        // BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. Clearing mServiceConn keeps dispose from
        // unbinding a connection that was never bound.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(checkBillingSupported());
        }
    }

    /**
     * Setup succeeds only when API 3 in-app billing is supported; subscription support is probed
     * separately and only sets mSubscriptionsSupported, so it never makes setup fail.
     */
    private IabResult checkBillingSupported() {
        if (mService == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device.");
        }
        try {
            String packageName = mContext.getPackageName();
            int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
            // For example, a store answer of 3 for "inapp" comes back as an IabResult with code 3,
            // and mSetupDone stays false.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error checking for billing v3 support.");
            }
            mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS)
                    == BILLING_RESPONSE_RESULT_OK;
            mSetupDone = true;
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    /** 所有している購入を問い合わせる。 */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The not-set-up answer is synchronous, with a null inventory and a null message, which
        // IabResult replaces with the code's description.
        if (!mSetupDone) {
            listener.onQueryInventoryFinished(new IabResult(IABHELPER_NOT_SET_UP, null), null);
            return;
        }
        // Throws IabAsyncInProgressException before anything is posted if another operation is
        // pending, and then no state changes.
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                int response;
                try {
                    response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    // Subscriptions are queried only after the in-app query returned OK and setup
                    // found them supported; both item types fill the same Inventory.
                    if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // flagEndAsync runs before the listener so the listener may start a new operation.
                // If disposeWhenFinished was called in the meantime, it disposes here, mDisposed
                // becomes true and the listener below is skipped.
                flagEndAsync();
                // The text only repeats the numeric code; IabResult adds the code's description to
                // it.
                IabResult result = new IabResult(response, "Inventory refresh: " + response);
                logDebug(result.toString());
                if (!mDisposed) listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Pages through getPurchases with the continuation token and adds each verified entry to
     * inventory under itemType. A store error on any page returns that code at once, leaving
     * earlier pages' purchases in inventory. Entries that fail verification are skipped but
     * remembered, so the result is IABHELPER_VERIFICATION_FAILED (-1003) even though the verified
     * entries were added. The data and signature lists are paired by index.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException {
        boolean verificationFailed = false;
        String continuationToken = null;
        do {
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, continuationToken);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            // If either list is missing, the whole query fails as IABHELPER_BAD_RESPONSE.
            if (data == null || signatures == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < data.size(); i++) {
                if (!verifyPurchase(data.get(i), signatures.get(i))) {
                    verificationFailed = true;
                    continue;
                }
                try {
                    inventory.addPurchase(new Purchase(itemType, data.get(i)));
                } catch (JSONException e) {
                    // One unparsable entry ends the query with IABHELPER_BAD_RESPONSE, skipping
                    // the rest of this page and all later pages.
                    return IABHELPER_BAD_RESPONSE;
                }
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /** 消費型アイテムの購入フローを始める。 */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Shortcut for one in-app item with no SKUs to replace.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    /**
     * 購入フローを始める。結果は handleActivityResult から listener に返る。
     * @param oldSkus 置き換える定期購入のSKU (なければnull)
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // Refusals made before flagStartAsync answer synchronously and leave the async state
        // untouched.
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, null), null);
            return;
        }
        // A "subs" purchase is refused here when setup found subscriptions unsupported.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, null), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        int response;
        try {
            String packageName = mContext.getPackageName();
            // A null or empty oldSkus uses the API 3 getBuyIntent; otherwise the API 5
            // getBuyIntentToReplaceSkus replaces the listed SKUs with sku.
            Bundle buy = oldSkus == null || oldSkus.isEmpty()
                    ? mService.getBuyIntent(3, packageName, sku, itemType, extraData)
                    : mService.getBuyIntentToReplaceSkus(5, packageName, oldSkus, sku, itemType, extraData);
            response = buy.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buy.getParcelable(BUY_INTENT);
                // The flow state is stored before the store screen starts, because
                // handleActivityResult can only match its result by this request code and
                // listener.
                mRequestCode = requestCode;
                mPurchasingItemType = itemType;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                // Returning here leaves the async flag set; only handleActivityResult clears it.
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            response = IABHELPER_SEND_INTENT_FAILED;
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        // Every failure path (a non-OK store code, a failed send or a remote error) clears the
        // pending listener and the async flag before reporting. For example, a store code of 7
        // reaches the listener as code 7 with a null purchase.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
    }

    /**
     * 購入フローの結果を処理する。
     * @return 購入フローのリクエストコードならtrue
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no flow is pending, are left untouched
        // and return false so the caller can handle them.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        // The listener is taken and cleared, and the flow ended, before reporting. A second result
        // with the same code then returns false, and the listener may start a new operation. It is
        // called even if that flagEndAsync ran a deferred dispose.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        Purchase purchase = null;
        IabResult result;
        // A missing RESPONSE_CODE extra counts as OK. A null intent becomes
        // IABHELPER_BAD_RESPONSE, which under RESULT_OK is reported by the "Problem purchasing
        // item." branch.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // The data is used only when both the activity result and the store code are OK and the
        // signature verifies; the purchase's type comes from mPurchasingItemType, not from the
        // data.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            if (!verifyPurchase(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(mPurchasingItemType, purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // RESULT_CANCELED always reports IABHELPER_USER_CANCELLED, whatever store code or null
            // intent came with it.
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            // Any other activity result code ends here.
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** 購入データの署名を公開鍵で検証する。鍵・データ・署名が欠けているか不正ならfalse。 */
    private boolean verifyPurchase(String purchaseData, String signature) {
        // A missing key, data or signature fails without any crypto work.
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(purchaseData)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // Verifies a SHA1withRSA signature over the UTF-8 bytes of purchaseData, using the
            // Base64 key parsed as an X.509 public key; the key is parsed again on every call.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logDebug("Signature verification failed: " + e);
            return false;
        }
    }

    /** 購入を消費する (消費型のみ)。 */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // As in queryInventoryAsync, the not-set-up answer is synchronous.
        if (!mSetupDone) {
            listener.onConsumeFinished(purchase, new IabResult(IABHELPER_NOT_SET_UP, null));
            return;
        }
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            public void run() {
                int response;
                // The checks run inside the posted task, so even a rejected purchase is reported
                // later and passes through the async flags. A "subs" purchase gives
                // IABHELPER_INVALID_CONSUMPTION (-1009). An empty token, which Purchase stores
                // when the JSON had none, gives IABHELPER_MISSING_TOKEN (-1007).
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    response = IABHELPER_INVALID_CONSUMPTION;
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    response = IABHELPER_MISSING_TOKEN;
                } else {
                    try {
                        response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    } catch (RemoteException e) {
                        response = IABHELPER_REMOTE_EXCEPTION;
                    }
                }
                // Same order as in queryInventoryAsync: a deferred dispose runs here, and the
                // listener is then skipped.
                flagEndAsync();
                IabResult result = new IabResult(response, "Consume " + purchase.getSku());
                logDebug(result.toString());
                if (!mDisposed) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** 後始末。非同期処理の途中なら、それが終わってから行う。 */
    public void disposeWhenFinished() {
        // While an operation is pending, this only sets a flag; dispose runs in the next
        // flagEndAsync, which for a purchase flow is when handleActivityResult matches its result.
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void dispose() {
        // With mSetupDone false, every later call answers IABHELPER_NOT_SET_UP; mDisposed silences
        // tasks already posted and late connections.
        mSetupDone = false;
        mDisposed = true;
        // Unbinds only if a bind was started and not yet undone, so a second dispose does not
        // unbind again.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        // Forgets a pending purchase flow, so its result later makes handleActivityResult return
        // false.
        mPurchaseListener = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        mAsyncInProgress = false;
        // Runs the dispose that disposeWhenFinished deferred, if there was one.
        if (mDisposeAfterAsync) dispose();
    }

    /** 応答コードの読める説明 ("コード:説明")。 */
    public static String getResponseDesc(int code) {
        // Store codes 0 to 8 index STORE_DESC; for example, 8 gives "8:Item not owned".
        if (code >= 0 && code < STORE_DESC.length) {
            return code + ":" + STORE_DESC[code];
        }
        // Helper codes are found by counting down from -1001: -1010 gives index 9, the last entry.
        // -1000 gives -1 and -1011 gives 10, so both fall through to "Unknown response", as does
        // any store code above 8.
        int own = IABHELPER_REMOTE_EXCEPTION - code;
        if (own >= 0 && own < HELPER_DESC.length) {
            return code + ":" + HELPER_DESC[own];
        }
        return code + ":Unknown response";
    }
}
