/*
 * Runs sample1 under Robolectric with or without a counting store stub bound to the billing
 * intent. The tests check setup and receiver registration, an inventory query per
 * PURCHASES_UPDATED broadcast, and the store screen for each emerald pack. They also check that
 * cancelled or unverified purchases grant nothing, that the subscription dialog starts a "subs"
 * flow, and that destroying the activity cleans up. The tests call the activity's handlers
 * directly and use idle() to run the work the helper posts to the main looper.
 */
package ya.milk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.UnpaidStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final Intent PURCHASES_UPDATED = new Intent("com.android.vending.billing.PURCHASES_UPDATED");

    /** The store where nothing is paid, counting how often the app asks what it owns. */
    static class CountingStore extends UnpaidStore {
        int inventoryQueries;

        CountingStore(Application app) {
            super(app);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            // Only "inapp" calls are counted, so one inventory query counts once even when
            // subscriptions are queried too.
            if (type.equals("inapp")) inventoryQueries++;
            return super.getPurchases(apiVersion, packageName, type, token);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final CountingStore store = new CountingStore(app);
    private ActivityController<sample1> controller;
    private sample1 activity;

    @Before
    public void setUp() {
        // Every MediaPlayer data source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void start(boolean withStore) {
        if (withStore) {
            // The intent must match the helper's bind action and package, or binding never reaches
            // the stub store.
            Intent bind = new Intent("com.android.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("com.android.vending", "BillingService"), store);
        }
        // setup() takes the activity through its start-up; idle then runs the posted work, so the
        // first inventory query has finished before the test continues.
        controller = Robolectric.buildActivity(sample1.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store's purchase screen that the last purchase flow opened, or null. */
    private Intent storeScreen() {
        // A null request means no purchase flow reached the store.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null) return null;
        assertEquals(sample1.RC_REQUEST, request.requestCode);
        // Sending the request starts the stub store's screen, whose "sku" and "type" extras the
        // tests read.
        request.send();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutStoreSetupFailsAndBuyingFailsWithoutCrash() {
        start(false);
        assertFalse(shadowOf(app).hasReceiverForIntent(PURCHASES_UPDATED));
        // Taken as a baseline because playlog.emerald is static and may hold a previous test's
        // value.
        int before = playlog.emerald;
        activity.onBuyGasButtonClicked(null);
        idle();
        assertNull(storeScreen());
        assertEquals(before, playlog.emerald);
    }

    @Test
    public void setupRegistersTheReceiverAndEachBroadcastQueriesTheInventory() {
        start(true);
        assertTrue(shadowOf(app).hasReceiverForIntent(PURCHASES_UPDATED));
        // One query came from setup; the broadcast below must add exactly one more.
        assertEquals(1, store.inventoryQueries);
        app.sendBroadcast(PURCHASES_UPDATED);
        idle();
        assertEquals(2, store.inventoryQueries);
    }

    @Test
    public void eachPackOpensTheStoreForItsSkuAndUnverifiedOrCanceledGrantsNothing() {
        start(true);
        int before = playlog.emerald;
        activity.onBuyGasButtonClicked(null);
        assertEquals("eme01", storeScreen().getStringExtra("sku"));
        // Each onActivityResult ends the pending flow, so the next launch does not throw
        // IabAsyncInProgressException; RESULT_CANCELED with store code 1 reports a user cancel.
        activity.onActivityResult(sample1.RC_REQUEST, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        activity.onBuyGasButtonClicked2(null);
        assertEquals("eme02", storeScreen().getStringExtra("sku"));
        // The activity's key does not verify this signature, so the result is a verification
        // failure and nothing is granted.
        activity.onActivityResult(sample1.RC_REQUEST, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"eme02\",\"purchaseToken\":\"token\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        activity.onBuyGasButtonClicked3(null);
        assertEquals("eme03", storeScreen().getStringExtra("sku"));
        // A null intent under RESULT_CANCELED still counts as a user cancel.
        activity.onActivityResult(sample1.RC_REQUEST, Activity.RESULT_CANCELED, null);
        activity.onBuyGasButtonClicked4(null);
        assertEquals("eme04", storeScreen().getStringExtra("sku"));
        // The eme04 flow is left open; idle runs anything still queued before the count is
        // compared.
        idle();
        assertEquals(before, playlog.emerald);
    }

    @Test
    public void subscriptionDialogStartsASubsFlow() {
        start(true);
        // The dialog's click handler is called with a null dialog: first the choice at index 1,
        // then the positive button.
        activity.onClick(null, 1);
        activity.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("subs", storeScreen().getStringExtra("type"));
    }

    @Test
    public void destroyDisposesTheHelper() {
        start(true);
        controller.destroy();
        assertNull(activity.mHelper);
        assertFalse(shadowOf(app).hasReceiverForIntent(PURCHASES_UPDATED));
        // Both the activity's own connection and the helper's were unbound.
        assertEquals("the activity's and the helper's connections", 2, shadowOf(app).getUnboundServiceConnections().size());
    }
}
