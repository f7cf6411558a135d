/*
 * Hosts the game screen and connects it to sound, ads, Google Play in-app billing and an NCMB
 * cloud datastore of shared maps. onCreate builds everything. This includes a timer that asks the
 * game view to redraw every 10 ms, a billing helper that queries inventory once setup succeeds,
 * and interstitial and banner ads. Purchase buttons launch a billing flow whose result comes back
 * through onActivityResult to IabHelper, then to mPurchaseFinishedListener, which consumes the
 * item and credits it through gm. Map queries fill the parallel arrays row by row and set maxmap.
 * savermap, mymap and nifmapkousin later read those rows by the index from playlog.mapchan(), so a
 * query must have finished first. The other public methods show toasts picked by playlog.kotoba().
 */
package ya.milk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nifty.cloud.mb.core.DoneCallback;
import com.nifty.cloud.mb.core.FindCallback;
import com.nifty.cloud.mb.core.NCMB;
import com.nifty.cloud.mb.core.NCMBException;
import com.nifty.cloud.mb.core.NCMBObject;
import com.nifty.cloud.mb.core.NCMBQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IabBroadcastListener so the billing broadcast receiver can call receivedBroadcast,
 * and DialogInterface.OnClickListener so subscription choice dialogs report item clicks and the
 * positive button to onClick.
 */
public class sample1 extends Activity implements
        IabBroadcastReceiver.IabBroadcastListener,
        DialogInterface.OnClickListener {

    /**
     * ADID is final with no initializer, so it must be assigned here. base64EncodedPublicKey and
     * url are set here too; review() opens url.
     */
    public sample1() {
        ADID = "YOUR_AD_UNIT_ID";
        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        url = "https://play.google.com/store/apps/details?id=ya.milk&hl=ja";
    }
    private GoogleApiClient client;

    /**
     * Period in milliseconds of the redraw timer: 10 ms asks for about 100 invalidations of the
     * game view per second.
     */
    private static final long MSEC = 10;
    /**
     * Two-second window that decides whether a back press only shows a hint or is passed on. It is
     * started in dispatchKeyEvent and clears press when it finishes.
     */
    private CountDownTimer keyET;
    private Timer timer;
    private ServiceConnection mServiceConn;
    private gameview gm;

    /**
     * Parallel arrays: index i of every array describes the same datastore record, in the order
     * the last query returned them. Capacity is fixed at 100000 rows, and maxmap tells how many
     * rows the last query filled.
     */
    private String id[]=new String[100000];
    private String mapd[]=new String[100000];
    private String mapn[]=new String[100000];
    private int mapw[]=new int[100000];
    private int mapl[]=new int[100000];
    private int bw[]=new int[100000];
    private int bd[]=new int[100000];
    private int aw[]=new int[100000];
    private int ad[]=new int[100000];
    private int nw[]=new int[100000];
    private int nd[]=new int[100000];
    private int fw[]=new int[100000];
    private int fd[]=new int[100000];
    private int ww[]=new int[100000];
    private int wd[]=new int[100000];
    private int kw[]=new int[100000];
    private int kd[]=new int[100000];
    private int late[]=new int[100000];
    /**
     * Row count set by nifq, idscoop and idmap; mymap only scans this many rows and savermap
     * clamps its index against it.
     */
    private int maxmap=0;

    public boolean visibleAd = true;
    private BillingClient mBillingClient;
    public BillingClient.BillingResponse billingResponse;

    private final String ADID;
    private String base64EncodedPublicKey;
    private String url;
    private InterstitialAd interstitialAd;

    private Handler handler = new Handler();
    private InputMethodManager inp;

    private EditText et;
    private int response = 1;

    private View view;

    /**
     * True from the first back press until keyET finishes; while true, back events go to the
     * default dispatch.
     */
    private boolean press=false;

    static final String result ="";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Value mTank is raised to in the inventory callback when mSubscribedToInfiniteGas is true.
     */
    static final int TANK_MAX = 4;

    // 課金商品のアイテムID
    static final String SKU_GAS = "eme01";
    /**
     * Each SKU has its own buy handler, and mPurchaseFinishedListener maps each one to a different
     * gm credit call (gamev, gamev2, gamev3, gamev4).
     */
    static final String SKU_GAS2 = "eme02";
    static final String SKU_GAS3 = "eme03";
    static final String SKU_GAS4 = "eme04";

    // Does the user have the premium upgrade?
    boolean mSubscribedToInfiniteGas = false;

    // The item the user can purchase to get infinite gas for a while
    String mInfiniteGasSku = "";

    // The two SKUs for premium contents
    String mFirstChoiceSku = "";
    /**
     * mFirstChoiceSku and mSecondChoiceSku are what onClick stores for dialog items 0 and 1; both
     * are reset after a subscription launch.
     */
    String mSecondChoiceSku = "";

    // What SKU does user have
    String mSelectedSubscriptionPeriod = "";

    // ガスの量
    int mTank;

    /**
     * Created and registered only after billing setup succeeds, so onDestroy must check it for
     * null before unregistering.
     */
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Set to null in onDestroy; every billing callback checks for null first, so a callback
     * arriving after disposal returns without touching the UI.
     */
    IabHelper mHelper;
    /**
     * Kept in step with the service binding by mServiceConn: assigned on connect, cleared on
     * disconnect.
     */
    IInAppBillingService mService;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // NCMB must be initialized before any NCMBQuery or NCMBObject save in this class runs.
        NCMB.initialize(this.getApplicationContext(),"YOUR_APPLICATION_KEY","YOUR_CLIENT_KEY");

        // The connection object must exist before bindService below, which hands it the binder
        // once the billing service connects.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
            }
        };
        view = new gameview(this);
        super.onCreate(savedInstanceState);
        Sounds.init(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which comes next in this
        // sequence.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Total 2000 ms with a 100 ms tick; ticks do nothing, and only onFinish matters, because
        // it reopens the back-press hint.
        keyET = new CountDownTimer(2000, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                press = false;
            }
        };

        // The layout must be set before findViewById, or et, the game view and adView2 would not
        // be found.
        setContentView(R.layout.activity_main);
        inp = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // EditText
        et = findViewById(R.id.et);
        // On the keyboard's Done action, passes playlog.niftymap(), the typed text,
        // playlog.mapwin1() and playlog.maplose1() to playlog.nifmap, then hides the field and
        // keyboard. Returning true consumes Done; every other action returns false so the default
        // handling runs.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //エンターキー処理
                    playlog.nifmap(playlog.niftymap(),et.getText().toString(),playlog.mapwin1(),playlog.maplose1());
                    et.setVisibility(View.GONE);
                    //キーボード隠す
                    inp.hideSoftInputFromWindow(et.getWindowToken(),0);

                    return true;
                }
            return false;
        }
        }
        );

        // Android requires an explicit package for bindService since Android 5.0, hence
        // setPackage. BIND_AUTO_CREATE starts the service if needed, and onDestroy unbinds it.
        Intent serviceintent = new Intent("com.android.billing.InAppBillingService.BIND");
        serviceintent.setPackage("com.android.vending");
        bindService(serviceintent, mServiceConn,Context.BIND_AUTO_CREATE);

        gm=new gameview(this);
        // The first ad is loaded here, and the listener reloads after every close, so inter()
        // normally finds a loaded ad for the next show.
        interstitialAd = new InterstitialAd(getBaseContext());
        interstitialAd.setAdUnitId(ADID);
        loadad();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //広告が閉じられた時に呼ばれるメソッド
                loadad();
            }  });
        // Redraw loop: TimerTask runs on the Timer's own thread, so invalidate is posted through
        // handler, which was created with the activity on the main thread, where views may be
        // touched.
        final View game = findViewById(R.id.game);

        // Banner request marks the emulator and one device as test devices.
        final AdView adView2 = findViewById(R.id.adView2);
        final AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView2.loadAd(adRequest2);

        // Non-daemon timer, first run immediately and then every MSEC ms; onDestroy cancels it to
        // stop the redraws.
        timer = new Timer(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 実行したい処理
                handler.post(new Runnable() {
                    public void run() {
                        game.invalidate();
                    }
                });
            }
        }, 0, MSEC);
        // This local variable shadows the field of the same name, and it is the value handed to
        // IabHelper below.
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Setup stops with an exception if the key contains the marker text, or if the package
        // name begins with com.example.
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Setup is asynchronous. On failure the listener returns at once, so no receiver is
        // registered and no inventory query runs.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                // The receiver calls receivedBroadcast on purchase-update broadcasts, which
                // queries inventory again.
                mBroadcastReceiver = new IabBroadcastReceiver(sample1.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    // If another async billing operation is already running, the exception is
                    // swallowed and this inventory query is skipped.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
        // Built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onPause() {
        // Background music follows visibility: paused here, played again in onResume and stopped
        // in onStop.
        super.onPause();
        Sounds.pauseBGM();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This Action must match the one passed to start in onStart, so the view session that
        // started is the one that ends.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "sample1 Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://ya.milk/http/host/path"));
        // end is called while the client is still connected; disconnect comes after it.
        AppIndex.AppIndexApi.end(client, viewAction);

        Sounds.stopBGM();
        client.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        Sounds.playBGM();
    }

    /**
     * Loads a fresh banner request and hides the view; geton does the same load but shows it.
     */
    public void getoff(){
        final AdView adView2 = findViewById(R.id.adView2);
        final AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView2.loadAd(adRequest2);
        adView2.setVisibility(View.GONE);
    }
    public void geton(){
        final AdView adView2 = findViewById(R.id.adView2);
        final AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView2.loadAd(adRequest2);
        adView2.setVisibility(View.VISIBLE);
    }

    // IabBroadcastListener interface
    @Override
    public void receivedBroadcast() {
        // IAB broadcast機能による通知
        try {
            // Same re-query as after setup; it is skipped if another async billing call is in
            // progress.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
    /**
     * The four buy handlers differ only in SKU. Each shows the wait screen and launches the flow
     * with RC_REQUEST. The result returns through onActivityResult to mPurchaseFinishedListener.
     * If another operation is in progress, the wait screen is cleared again.
     */
    public void onBuyGasButtonClicked(View arg0) {
        setWaitScreen(true);

        // developer payload
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(this, SKU_GAS, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            setWaitScreen(false);
        }
    }

    /**
     * Buy handler for SKU_GAS2.
     */
    public void onBuyGasButtonClicked2(View arg0) {
        setWaitScreen(true);

        // developer payload
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(this, SKU_GAS2, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            setWaitScreen(false);
        }
    }

    /**
     * Buy handler for SKU_GAS3.
     */
    public void onBuyGasButtonClicked3(View arg0) {
        setWaitScreen(true);

        // developer payload
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(this, SKU_GAS3, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            setWaitScreen(false);
        }
    }

    /**
     * Buy handler for SKU_GAS4.
     */
    public void onBuyGasButtonClicked4(View arg0) {
        setWaitScreen(true);

        // developer payload
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(this, SKU_GAS4, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            setWaitScreen(false);
        }
    }

    //onClickはDialogから
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Ids 0 and 1 are list item positions that only record a choice.
        // DialogInterface.BUTTON_POSITIVE is -1, so it cannot collide with them and is the only id
        // that launches a purchase.
        if(id==0) {
            mSelectedSubscriptionPeriod = mFirstChoiceSku;
        }
        else if(id==1) {
            mSelectedSubscriptionPeriod = mSecondChoiceSku;
        }
        else if(id==DialogInterface.BUTTON_POSITIVE) {
            // developer payload
            String payload = "";

            // With no item tapped before the positive button, the first choice is used.
            if(TextUtils.isEmpty (mSelectedSubscriptionPeriod)) {
                // first choiceがデフォルトSKU
                mSelectedSubscriptionPeriod = mFirstChoiceSku;
             }
            List<String> skuList = null;
            // When an older subscription SKU is set and differs from the new choice, it goes in
            // skuList as the item to replace. Otherwise skuList stays null and a plain
            // subscription purchase is launched.
            if(!TextUtils.isEmpty (mInfiniteGasSku) &&
                    !mInfiniteGasSku.equals (mSelectedSubscriptionPeriod)) {
                skuList = new ArrayList<String>();
                skuList.add (mInfiniteGasSku);
            }
            setWaitScreen(true);
            try {
                mHelper.launchPurchaseFlow(this,
                        mSelectedSubscriptionPeriod,
                        "subs",
                        skuList,
                        RC_REQUEST,
                        mPurchaseFinishedListener,
                        payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                setWaitScreen(false);
            }
            // Choices are cleared after every launch attempt, whether it threw or not, so the next
            // dialog starts with no selection.
            mSelectedSubscriptionPeriod = "";
            mFirstChoiceSku = "";
            mSecondChoiceSku = "";
        }
    }
    // Activity#onActivityResult(int requestCode, int resultCode, Intent data)
    // をインターセプトし、handleActivityResult()メソッドを実行する
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Reads the developer payload but returns true for every purchase, so the payload checks in
     * both listeners always pass.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        // O.Kだと思ってみる
        return true;

    }
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                // On disposal or a failed query, returns without updating the UI. When a SKU_GAS
                // purchase is owned, consumption starts and the method returns early, leaving
                // updateUi and setWaitScreen(false) to mConsumeFinishedListener. Only SKU_GAS is
                // checked here.
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // Is it a failure?
                    if (result.isFailure()) {
                        return;
                    }

                    // サブスクライブ（無制限）か判定
                    if (mSubscribedToInfiniteGas) {
                        // Refills mTank to TANK_MAX only while mSubscribedToInfiniteGas is true.
                        mTank = TANK_MAX;
                    }

                    // 消費したのかを確認
                    Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
                    // If consumeAsync throws because another operation is running, this path still
                    // returns, so updateUi and setWaitScreen(false) do not run on this path.
                    if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                        try {
                            // 消費したことにする
                            mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
                        }catch (IabHelper.IabAsyncInProgressException e) {
                            // nothing
                        }
                        return;
                    }

                    // UI更新
                    updateUi();
                    setWaitScreen(false);
                }
            };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                // A failed or rejected purchase clears the wait screen and stops. A known SKU
                // starts consumption and credits through gm. An unrecognized SKU falls through
                // every branch and nothing more happens.
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // 領収書処理失敗
                    if (result.isFailure()) {
                        setWaitScreen(false);
                        return;
                    }

                    if (!verifyDeveloperPayload(purchase)) {
                        setWaitScreen(false);
                        return;
                    }

                    // In each branch the gm credit call comes straight after consumeAsync is
                    // issued, not after consumption completes. If consumeAsync throws, the credit
                    // call is skipped and only the wait screen is cleared.
                    if (purchase.getSku().equals(SKU_GAS)) {
                        // 消費してアイテムを付与
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            gm.gamev(null);
                        }catch (IabHelper.IabAsyncInProgressException e) {
                            setWaitScreen(false);
                        }
                    }
                    else if (purchase.getSku().equals(SKU_GAS2)) {
                        // 消費してアイテムを付与
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            gm.gamev2(null);
                        }catch (IabHelper.IabAsyncInProgressException e) {
                            setWaitScreen(false);
                        }
                    }
                    else if (purchase.getSku().equals(SKU_GAS3)) {
                        // 消費してアイテムを付与
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            gm.gamev3(null);
                        }catch (IabHelper.IabAsyncInProgressException e) {
                            setWaitScreen(false);
                        }
                    }
                    else if (purchase.getSku().equals(SKU_GAS4)) {
                        // 消費してアイテムを付与
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            gm.gamev4(null);
                        }catch (IabHelper.IabAsyncInProgressException e) {
                            setWaitScreen(false);
                        }
                    }
                }
            };
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                // updateUi and setWaitScreen(false) run whether consumption succeeded or failed,
                // because the success branch is empty.
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    if (result.isSuccess()) {
                    }
                    updateUi();
                    setWaitScreen(false);
                }
            };

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // Tear-down order: stop the redraw timer, unbind the billing service, unregister the
        // receiver only if setup got far enough to create it, then dispose the helper.
        super.onDestroy();
        timer.cancel();
        unbindService(mServiceConn);

        // very important:
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // very important:
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Nulling the helper makes any billing callback that is still pending return at its
            // first check.
            mHelper = null;
        }
    }
    public void updateUi() {
        if (mSubscribedToInfiniteGas) {

        }
        else{

        }
    }
    void setWaitScreen(boolean set) {
    }

    /**
     * Sends a fresh default request to the interstitial; called from onCreate and on every ad
     * close.
     */
    private void loadad() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise the call does nothing.
     */
    public void inter(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Stays false when the event is held back, so a swallowed back event reports itself as not
        // handled.
        boolean r = false;
        // バックキーが押下されたとき応答
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(!press){
                // Cancel before start restarts the two-second window from zero.
                keyET.cancel();
                keyET.start();

                // One toast per value of playlog.kotoba(), 0 through 4; any other value shows
                // nothing but still arms the window.
                if(playlog.kotoba()==0)Toast.makeText(this,"もう一度バックボタンで終了", Toast.LENGTH_SHORT).show();
                if(playlog.kotoba()==1) Toast.makeText(this, "Nhấn lại nút để kết thúc", Toast.LENGTH_SHORT).show();
                if(playlog.kotoba()==2) Toast.makeText(this, "Press the back button again to finish", Toast.LENGTH_SHORT).show();
                if(playlog.kotoba()==3) Toast.makeText(this, "再次按下后退按钮即可完成", Toast.LENGTH_SHORT).show();
                if(playlog.kotoba()==4)Toast.makeText(this,"다시 뒤로 버튼을 눌러 종료합니다", Toast.LENGTH_SHORT).show();


                press=true;
            }else{
                // With press set, back events reach the default dispatch and its normal back
                // handling.
                r = super.dispatchKeyEvent(event);
            }
        }else {
            r = super.dispatchKeyEvent(event);
        }
        return r;
    }
    /**
     * Opens url with ACTION_VIEW, letting the system pick an app for the link.
     */
    public void review(){
        Uri uri=Uri.parse(url);
        Intent in=new Intent(Intent.ACTION_VIEW,uri);
        startActivity(in);
    }
    /**
     * Like most message methods below, shows one long toast chosen by playlog.kotoba() 0 to 4, and
     * nothing for any other value.
     */
    public void getgold5000(){
        if(playlog.kotoba()==0)Toast.makeText(this, "5000GOLDを入手しました！", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Tôi có 5000 vàng", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "You got 5000 golds!", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "我得到了5000金币", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "5000GOLD을 손에 넣었다", Toast.LENGTH_LONG).show();
    }
    public void getgold30000(){
        if(playlog.kotoba()==0)Toast.makeText(this, "30000GOLDを入手しました！", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "You got 30000 golds!", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Tôi có 30000 vàng", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "我得到了30000金币", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "30000GOLD을 손에 넣었다", Toast.LENGTH_LONG).show();
    }
    public void tarimasen(){
        if(playlog.kotoba()==0) Toast.makeText(this, "エメラルドが足りません", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "There is not enough emeralds", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Không có đủ ngọc lục bảo", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "没有足够的祖母绿", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "에메랄드가 충분하지 않습니다", Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike the other message methods, tests kotoba() >= 0, so every non-negative value gets this
     * single Japanese text; saiteidemo2 and saiteidemo3 do the same.
     */
    public void saiteidemo(){
        if(playlog.kotoba()>=0) Toast.makeText(this, "最低でも1個は教会・ベーカリー・酒場を建ててください。", Toast.LENGTH_LONG).show();

    }
    public void saiteidemo2(){
        if(playlog.kotoba()>=0) Toast.makeText(this, "建物か畑が多すぎます。建物か畑を減らしてアップしてください。", Toast.LENGTH_LONG).show();

    }
    public void saiteidemo3(){
        if(playlog.kotoba()>=0) Toast.makeText(this, "木・川・壁が多すぎます。いずれかを減らしてアップしてください。", Toast.LENGTH_LONG).show();

    }
    /**
     * The texts here and in the following methods vary by value, but each method shows only one
     * message for its event.
     */
    public void saiteidemo4(){
        if(playlog.kotoba()==0) Toast.makeText(this, "大砲またはバリスタの数を19個以下に減らしてアップロードしてください。", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "Please make 19 cannons etc.", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Hãy tạo 19 khẩu pháo, v.v.", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "请制作19门大炮等", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "대포 등을 19 개 이하로하십시오", Toast.LENGTH_LONG).show();

    }
    public void rinsetudame(){
        if(playlog.kotoba()==0) Toast.makeText(this, "建物が隣接した状態では建設できません。", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "The building is too close", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Tòa nhà quá gần", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "建筑太近了", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "건물이 너무 가까이 있습니다", Toast.LENGTH_LONG).show();
    }
    public void hatakeooi(){
        if(playlog.kotoba()==0) Toast.makeText(this, "畑は最大で35個までとします。", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "Up to 35 fields are available", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Có tới 35 trường", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "最多可提供35个字段", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "밭은 최대 35 개까지", Toast.LENGTH_LONG).show();
    }

    public void muraganai(){
        if(playlog.kotoba()==0) Toast.makeText(this, "MY TOWN で村をサーバーにアップロードしてください。", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "Please upload the village to the server", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Vui lòng tải làng lên máy chủ", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "请将村庄上传到服务器", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "마을을 서버에 업로드합니다", Toast.LENGTH_LONG).show();

    }

    public void taiatk(){
        if(playlog.kotoba()==0) Toast.makeText(this, "大砲とバリスタの威力が10上昇しました！", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Sức mạnh của khẩu pháo là +10", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "The power of the cannon has increased by 10 points!", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "大炮的力量是+10", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "대포의 위력이 +10", Toast.LENGTH_LONG).show();
    }

    public void taisp(){
        if(playlog.kotoba()==0) Toast.makeText(this, "大砲とバリスタの連射間隔が0.16秒早くなりました！", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Tốc độ bắn pháo giảm 0,16 giây", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "The firing interval of the cannon is now 0.16 seconds faster!!", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "大炮射速减少0.16秒", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "대포의 발사 속도가 0.16 초 단축", Toast.LENGTH_LONG).show();

    }

    /**
     * Value 0 gets a long toast while values 1 to 4 get short ones.
     */
    public void owab(){
        if(playlog.kotoba()==0) Toast.makeText(this, "エメラルドを回収しました", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(this, "Phục hồi ngọc lục bảo", Toast.LENGTH_SHORT).show();
        if(playlog.kotoba()==2) Toast.makeText(this, "Recover emerald", Toast.LENGTH_SHORT).show();
        if(playlog.kotoba()==3) Toast.makeText(this, "恢复祖母绿", Toast.LENGTH_SHORT).show();
        if(playlog.kotoba()==4) Toast.makeText(this, "에메랄드을 회수", Toast.LENGTH_SHORT).show();

    }

    /**
     * Picks a language index from the default Locale and passes it with playlog.compstage() to
     * playlog.compst. Locale.equals compares language and country, so ja_JP gives 0, ko_KR gives 4
     * and zh_CN gives 3. Any other locale, e.g. en_US or Japanese without a country, keeps 2.
     * Index 1 is never chosen here.
     */
    public void rang(){
        int language=2;
        Locale locale = Locale.getDefault();
        if (locale.equals(Locale.JAPAN )) {language=0;}
        if (locale.equals(Locale.KOREA )) {language=4;}
        if (locale.equals(Locale.CHINA )) {language=3;}
        playlog.compst(playlog.compstage(),language);
    }
    /**
     * Clears the text, hides the field and dismisses the keyboard; ets is the reverse and shows
     * the field with the keyboard.
     */
    public void etd(){
        et.getEditableText().clear();
        et.setVisibility(View.GONE);
        //キーボード隠す
        inp.hideSoftInputFromWindow(et.getWindowToken(),0);
    }
    public void ets(){
        et.setVisibility(View.VISIBLE);
        inp.showSoftInput(et, 0);
    }
    /**
     * Fetches TestClass records in the background, sorted by the message field descending, and
     * copies each into row i of the parallel arrays. maxmap is set inside the loop, so an empty
     * result leaves it and all rows unchanged. Rows past the new size keep data from any earlier,
     * longer result.
     */
    public void   nifq() {
        NCMBQuery<NCMBObject> query = new NCMBQuery<>("TestClass");
        query.addOrderByDescending("message");

        // 実データ取得
        query.findInBackground(new FindCallback<NCMBObject>() {
            public void done(List<NCMBObject> objects, NCMBException e) {
                if (e != null) {
                    //エラーの際に処理を記述
                    Toast.makeText(getApplication(), "wi-fiもしくはデータ通信が接続出来ません", Toast.LENGTH_LONG).show();
                } else {
                    //成功した際に処理を記述
                    int n1=objects.size();
                    for (int i = 0; i < n1; i++) {
                        NCMBObject obj2 = objects.get(i);
                        maxmap =objects.size();
                        // id receives the datastore object id; nifmapkousin later uses it to
                        // overwrite this exact record.
                        id[i]=obj2.getObjectId();
                        mapd[i] =obj2.getString("message");
                        mapn[i]=obj2.getString("name");
                        mapw[i]=obj2.getInt("win");
                        mapl[i]=obj2.getInt("lose");
                        bw[i]=obj2.getInt("bw");
                        bd[i]=obj2.getInt("bd");
                        aw[i]=obj2.getInt("aw");
                        ad[i]=obj2.getInt("ad");
                        nw[i]=obj2.getInt("nw");
                        nd[i]=obj2.getInt("nd");
                        fw[i]=obj2.getInt("fw");
                        fd[i]=obj2.getInt("fd");
                        ww[i]=obj2.getInt("ww");
                        wd[i]=obj2.getInt("wd");
                        kw[i]=obj2.getInt("kw");
                        kd[i]=obj2.getInt("kd");
                        // late is filled from the field named int.
                        late[i]=obj2.getInt("int");
                    }
                }}
        });

    }
    /**
     * Same fetch and copy as nifq. In addition, when a row's message and name equal
     * playlog.niftymap() and playlog.mapname1(), that row's object id is handed to playlog.myid.
     * The last matching row wins.
     */
    public void   idscoop() {
        NCMBQuery<NCMBObject> query = new NCMBQuery<>("TestClass");
        query.addOrderByDescending("message");

        // 実データ取得
        query.findInBackground(new FindCallback<NCMBObject>() {
            public void done(List<NCMBObject> objects, NCMBException e) {
                if (e != null) {
                    //エラーの際に処理を記述
                    Toast.makeText(getApplication(), "wi-fiもしくはデータ通信が接続出来ません", Toast.LENGTH_LONG).show();
                } else {
                    //成功した際に処理を記述
                    int n1=objects.size();
                    for (int i = 0; i < n1; i++) {
                        NCMBObject obj2 = objects.get(i);
                        maxmap =objects.size();
                        id[i]=obj2.getObjectId();
                        mapd[i] =obj2.getString("message");
                        mapn[i]=obj2.getString("name");
                        mapw[i]=obj2.getInt("win");
                        mapl[i]=obj2.getInt("lose");
                        bw[i]=obj2.getInt("bw");
                        bd[i]=obj2.getInt("bd");
                        aw[i]=obj2.getInt("aw");
                        ad[i]=obj2.getInt("ad");
                        nw[i]=obj2.getInt("nw");
                        nd[i]=obj2.getInt("nd");
                        fw[i]=obj2.getInt("fw");
                        fd[i]=obj2.getInt("fd");
                        ww[i]=obj2.getInt("ww");
                        wd[i]=obj2.getInt("wd");
                        kw[i]=obj2.getInt("kw");
                        kd[i]=obj2.getInt("kd");
                        late[i]=obj2.getInt("int");

                        // 自分のマップならIDを記録
                        if(mapd[i].equals(playlog.niftymap())&&mapn[i].equals(playlog.mapname1()))
                            playlog.myid(id[i]);

                    }
                }}
        });

    }

    /**
     * Lighter fetch that copies only object ids. It reports the row index whose id equals
     * playlog.myids() through playlog.mymapno, so that index is only valid for this query's
     * ordering.
     */
    public void   idmap() {
        NCMBQuery<NCMBObject> query = new NCMBQuery<>("TestClass");
        query.addOrderByDescending("message");

        // 実データ取得
        query.findInBackground(new FindCallback<NCMBObject>() {
            public void done(List<NCMBObject> objects, NCMBException e) {
                if (e != null) {
                    //エラーの際に処理を記述
                    Toast.makeText(getApplication(), "wi-fiもしくはデータ通信が接続出来ません", Toast.LENGTH_LONG).show();
                } else {
                    //成功した際に処理を記述
                    int n1=objects.size();
                    for (int i = 0; i < n1; i++) {
                        NCMBObject obj2 = objects.get(i);
                        maxmap =objects.size();
                        id[i]=obj2.getObjectId();
                        if(id[i].equals(playlog.myids()))
                        { playlog.mymapno(i);

                       }
                    }
                }}
        });

    }
    /**
     * Loads the record at the channel index into playlog. An index at or past maxmap is stepped
     * back by one and stored back, e.g. mapchan 5 with maxmap 5 gives index 4. It steps back only
     * one, so it relies on the index being at most maxmap.
     */
    public void savermap(){
        //チャンネルをキーにロード
        int i=playlog.mapchan();
        //自分のワールドマップ更新時
        if(i>=maxmap){i=i-1;//5の時4を出す(0.1.2.3.4)でループするから
            playlog.mapchange(i);}

        // Map text, name, win and lose go to nifmap; the thirteen unit counts go to nifmapunit in
        // the same order the save methods write them.
        playlog.nifmap(mapd[i],mapn[i],mapw[i],mapl[i]);
        playlog.nifmapunit(bw[i],bd[i],aw[i],ad[i],nw[i],nd[i],fw[i],fd[i],ww[i],wd[i],kw[i],kd[i],late[i]);
    }
    /**
     * Creates a new TestClass record from playlog's current values, using the text typed in et as
     * the name. No object id is set, so each call adds a record rather than replacing one.
     */
    public void nifmapsave(){
        /**
         * インスタンス作成
         */

        final NCMBObject obj = new NCMBObject("TestClass");
        /**
         * 値の設定
         */
        try {
            //動的なデータ取得 (配列で加算が出来ない為バラバラでも現状しょうがない)
            obj.put("message", playlog.niftymap());
            obj.put("name", et.getText().toString());
            obj.put("win", playlog.mapwin1());
            obj.put("lose", playlog.maplose1());
            obj.put("bw", playlog.bbw());
            obj.put("bd", playlog.bbd());
            obj.put("aw", playlog.aaw());
            obj.put("ad", playlog.aad());
            obj.put("nw", playlog.nnw());
            obj.put("nd", playlog.nnd());
            obj.put("fw", playlog.ffw());
            obj.put("fd", playlog.ffd());
            obj.put("ww", playlog.www());
            obj.put("wd", playlog.wwd());
            obj.put("kw", playlog.kkw());
            obj.put("kd", playlog.kkd());
            obj.put("int", playlog.late());
        } catch (NCMBException e) {
            // A failed put is only printed, and the save below still runs with whatever fields
            // were set.
            e.printStackTrace();
        }
        /**
         * データストアに登録
         */
        obj.saveInBackground(new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                // Both outcomes show a toast chosen by playlog.kotoba(), so the user sees success
                // as well as failure.
                if (e != null) {
                    //エラーの際に処理を記述
                    if(playlog.kotoba()==0) Toast.makeText(getApplication(), "wi-fiもしくはデータ通信が接続出来ません", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==1) Toast.makeText(getApplication(), "Không có sóng radio", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==2) Toast.makeText(getApplication(), "There is no radio wave", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==3) Toast.makeText(getApplication(), "没有无线电波", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==4) Toast.makeText(getApplication(), "전파가 없습니다", Toast.LENGTH_LONG).show();
                } else {
                    //成功した際に処理を記述
                    if(playlog.kotoba()==0) Toast.makeText(getApplication(), "アップデートに成功しました！", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==1) Toast.makeText(getApplication(), "Đã cập nhật thành công！", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==2) Toast.makeText(getApplication(), "Update succeeded！", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==3) Toast.makeText(getApplication(), "更新成功！", Toast.LENGTH_LONG).show();
                    if(playlog.kotoba()==4) Toast.makeText(getApplication(),"업데이트에 성공했습니다！",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

/**
 * Overwrites the existing record at playlog.mapchan() by giving the object the stored id before
 * saving. Unlike nifmapsave, the name comes from playlog.mapname1(), and only failure is reported
 * to the user.
 */
public void   nifmapkousin() throws NCMBException {
    /**
     * インスタンス作成
     */

    final NCMBObject obj = new NCMBObject("TestClass");
    /**
     * 値の設定
     */
    //動的なデータ取得 (配列で加算が出来ない為バラバラでも現状しょうがない)
    int i=playlog.mapchan();//index
    // id must already hold a row from nifq or idscoop for this index, or the save has no object id
    // to update.
    obj.setObjectId(id[i]);

    try {
        obj.put("message", playlog.niftymap());
        obj.put("name", playlog.mapname1());
        obj.put("win", playlog.mapwin1());
        obj.put("lose", playlog.maplose1());
        obj.put("bw", playlog.bbw());
        obj.put("bd", playlog.bbd());
        obj.put("aw", playlog.aaw());
        obj.put("ad", playlog.aad());
        obj.put("nw", playlog.nnw());
        obj.put("nd", playlog.nnd());
        obj.put("fw", playlog.ffw());
        obj.put("fd", playlog.ffd());
        obj.put("ww", playlog.www());
        obj.put("wd", playlog.wwd());
        obj.put("kw", playlog.kkw());
        obj.put("kd", playlog.kkd());
        obj.put("int", playlog.late());
    } catch (NCMBException e) {
        e.printStackTrace();
    }
    /**
     * データストアに登録
     */
    obj.saveInBackground(new DoneCallback() {
        @Override
        public void done(NCMBException e) {
            // Success shows nothing here; only the failure branch has toasts.
            if (e != null) {
                //エラーの際に処理を記述
                if(playlog.kotoba()==0) Toast.makeText(getApplication(), "wi-fiもしくはデータ通信が接続出来ません", Toast.LENGTH_LONG).show();
                if(playlog.kotoba()==1) Toast.makeText(getApplication(), "Không có sóng radio", Toast.LENGTH_LONG).show();
                if(playlog.kotoba()==2) Toast.makeText(getApplication(), "There is no radio wave", Toast.LENGTH_LONG).show();
                if(playlog.kotoba()==3) Toast.makeText(getApplication(), "没有无线电波", Toast.LENGTH_LONG).show();
                if(playlog.kotoba()==4) Toast.makeText(getApplication(), "전파가 없습니다", Toast.LENGTH_LONG).show();
            }
        }
    });
}

/**
 * Scans the rows from the last query for the object id playlog.myids() returns. On a match it sets
 * the channel to that row and shows a toast. The scan does not stop, so duplicate ids would each
 * set the channel and toast, and the last one wins.
 */
public void mymap(){

    for(int i=0;i<maxmap;i++){
        if(id[i].equals(playlog.myids()))
        {
            playlog.mapchange(i);
        if(playlog.kotoba()==0) Toast.makeText(getApplication(), "World Map を更新しました", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==1) Toast.makeText(getApplication(), "Tôi đã cập nhật làng", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==2) Toast.makeText(getApplication(), "I updated the village", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==3) Toast.makeText(getApplication(), "我更新了村庄", Toast.LENGTH_LONG).show();
        if(playlog.kotoba()==4) Toast.makeText(getApplication(), "마을을 갱신했습니다", Toast.LENGTH_LONG).show();

        }
    }

}

    @Override
    public void onStart() {
        super.onStart();

        // The client must be connected before start is sent; onStop ends the view session and then
        // disconnects.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "sample1 Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://ya.milk/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

}
