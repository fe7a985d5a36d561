/*
 * Launches the app's launcher activity under Robolectric and drives the bridges' static entry
 * points the way native game code would, checking what comes back to the game. The shadow classes
 * replace each bridge's native callbacks with recorders appending to calls, so every test asserts
 * on the order and values of those callbacks. Billing tests bind a StoreBillingService object
 * in-process as the billing service and sign purchase data with key pairs made for each test.
 * Static state outlives a test, so launch() resets it first.
 */
package com.lanrinor.boaboaescape;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.vending.billing.StoreBillingService;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.zalviza.AdMobBridge.AdMobBannerModule;
import org.zalviza.AdMobBridge.AdMobInterstitialModule;
import org.zalviza.AdstirBridge.AdstirBannerModule;
import org.zalviza.IabBridge.IabBridge;
import org.zalviza.NativeHelper.NativeHelper;

// The game's jobs, run through the started AppActivity as the game's native code calls the bridges
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppActivityTest.ShadowIabBridge.class, AppActivityTest.ShadowBanner.class,
        AppActivityTest.ShadowInterstitial.class})
public class AppActivityTest {
    // the game's side of the bridges: what reaches the natives
    static final List<String> calls = new ArrayList<String>();

    // Records each billing callback as its name and int; across these tests 1 is a success and 0 a
    // failure, as in setUp 0 without a service.
    @Implements(IabBridge.class)
    public static class ShadowIabBridge {
        @Implementation
        protected static void onIabSetUpFinished(int success) { calls.add("setUp " + success); }
        @Implementation
        protected static void onQueryPurchasedFinished(int success) { calls.add("query " + success); }
        @Implementation
        protected static void onComsumeFinished(int comsumed) { calls.add("consume " + comsumed); }
        @Implementation
        protected static void onPurchaseFinished(int success) { calls.add("purchase " + success); }
        @Implementation
        protected static void onConsumativePurchaseFinished(int success) { calls.add("consumative " + success); }
    }

    // Records banner load results; a failure keeps its error code.
    @Implements(AdMobBannerModule.class)
    public static class ShadowBanner {
        @Implementation
        protected static void onAdLoaded() { calls.add("banner loaded"); }
        @Implementation
        protected static void onAdFailedToLoad(int errorCode) { calls.add("banner failed " + errorCode); }
    }

    // Records the full-screen ad's load, open and close events.
    @Implements(AdMobInterstitialModule.class)
    public static class ShadowInterstitial {
        @Implementation
        protected static void onAdLoaded() { calls.add("interstitial loaded"); }
        @Implementation
        protected static void onAdOpened() { calls.add("interstitial opened"); }
        @Implementation
        protected static void onAdClosed() { calls.add("interstitial closed"); }
    }

    private AppActivity activity;
    private StoreBillingService store;
    // Its public key is given to IabBridge.create, so purchases signed with its private key
    // verify.
    private KeyPair key;
    // Signs purchases that must fail verification, since the bridge only knows key's public half.
    private KeyPair otherKey;

    // Android starts the manifest's launcher activity
    @Before
    public void launch() throws Exception {
        // Asked from the package manager, so the assertion below also checks that the manifest
        // names AppActivity as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanrinor.boaboaescape");
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so every test begins after
        // its onStart.
        activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // Built for every test but bound as the billing service only by createWithStore.
        store = new StoreBillingService(activity);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        key = generator.generateKeyPair();
        otherKey = generator.generateKeyPair();
        // The billing helper, recorded calls and submitted scores are reset here.
        IabBridge.iabHelper = null;
        calls.clear();
        Games.Leaderboards.scores.clear();
        // While this field holds a view, createAdView adds no new banner (the banner layout test
        // shows a second call ignored), so a leftover from an earlier test would block this test's
        // banner.
        Field banner = AdMobBannerModule.class.getDeclaredField("adView"); // each test creates its banner
        banner.setAccessible(true);
        banner.set(null, null);
    }

    @Test
    public void launchSignsInAndOpensLeaderboards() {
        assertEquals("CgkIranking0001", AppActivity.leaderboardStepIDs[0]);
        // Signed in by launch alone, without a user-initiated sign-in.
        assertTrue(activity.getGameHelper().getApiClient().isConnected());
        AppActivity.openLeaderboardUI(0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard screen is started for result with request code 2, which the reconnect
        // test below answers.
        assertEquals(2, started.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", started.intent.getAction());
    }

    @Test
    public void scoreIsSentOnlyWhenSignedIn() {
        // Trace: 120 is submitted while signed in; after onSignInFailed the 300 is not sent, so
        // the board still holds 120.
        AppActivity.submitScoreToLeaderboard(0, 120);
        activity.onSignInFailed();
        AppActivity.submitScoreToLeaderboard(0, 300);
        assertEquals(120L, (long) Games.Leaderboards.scores.get("CgkIranking0001"));
    }

    @Test
    public void reconnectRequiredSignsOutAndLeaderboardsSignInAgain() {
        IabBridge.create("key");
        // Request code 2, answered with result 10001, leaves the client disconnected.
        shadowOf(activity).callOnActivityResult(2, 10001, null);
        assertFalse(activity.getGameHelper().getApiClient().isConnected());
        AppActivity.openLeaderboardUI(0);
        // While signed out, opening leaderboards starts no screen and signs in again instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.getGameHelper().getApiClient().isConnected());
    }

    private void createWithStore() {
        // Same action and package as IabHelper.startSetup's intent, so queryIntentServices finds a
        // service and bindService hands over store as the binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
        IabBridge.create(Base64.encodeToString(key.getPublic().getEncoded(), Base64.DEFAULT));
        // The service connection is delivered through the main looper; idling it runs
        // onServiceConnected so setUp is recorded before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the buyer pays: the store owns the purchase, and the purchase screen answers with its signed data
    private Intent buy(String sku, KeyPair signer) throws Exception {
        // The token is the SKU plus 1, e.g. coins gives coins1, which own() records and a consume
        // later removes.
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + sku + "1\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        // Signed over the same bytes that IabHelper.verify checks with SHA1withRSA.
        signature.update(json.getBytes());
        String signed = Base64.encodeToString(signature.sign(), Base64.DEFAULT);
        // The store owns the purchase from now on, so later queries list it; the returned intent
        // is what the purchase screen answers with.
        store.own(sku + "1", json, signed);
        return new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signed);
    }

    @Test
    public void billingSetupReportsWhetherTheServiceIsThere() {
        // The first create finds no billing service, giving setUp 0; with the helper cleared, a
        // second create against the store gives setUp 1.
        IabBridge.create("key");
        IabBridge.iabHelper = null;
        createWithStore();
        assertEquals(Arrays.asList("setUp 0", "setUp 1"), calls);
    }

    @Test
    public void queryReportsOnlyOwnedVerifiedSkus() throws Exception {
        createWithStore();
        buy("coins", key);
        // forged is owned but signed with otherKey, so verification drops it and its query reports
        // 0 like gems, which was never bought.
        buy("forged", otherKey);
        IabBridge.queryPurchased("coins");
        IabBridge.queryPurchased("forged");
        IabBridge.queryPurchased("gems");
        assertEquals(Arrays.asList("setUp 1", "query 1", "query 0", "query 0"), calls);
    }

    @Test
    public void consumeTakesAnOwnedSku() throws Exception {
        createWithStore();
        buy("coins", key);
        IabBridge.comsumePurchased("coins");
        // The second consume finds coins1 already removed; the expected list holds only one
        // consume entry, and the query then reports coins as not owned.
        IabBridge.comsumePurchased("coins");
        IabBridge.queryPurchased("coins");
        assertEquals(Arrays.asList("setUp 1", "consume 1", "query 0"), calls);
    }

    @Test
    public void purchaseSucceedsOnlyForASignedSuccess() throws Exception {
        createWithStore();
        ShadowActivity shadow = shadowOf(activity);
        // Trace: request code 12 reaches startIntentSenderForResult; a signed OK answer gives
        // purchase 1, a cancel gives 0, and an OK answer signed with otherKey gives 0.
        IabBridge.doPurchase("coins", 12, "");
        assertEquals(12, shadow.getLastIntentSenderRequest().requestCode);
        // buy() runs only once the screen answers, since ownership comes with payment.
        shadow.callOnActivityResult(12, Activity.RESULT_OK, buy("coins", key));
        IabBridge.doPurchase("coins", 12, "");
        shadow.callOnActivityResult(12, Activity.RESULT_CANCELED, null);
        IabBridge.doPurchase("gems", 12, "");
        shadow.callOnActivityResult(12, Activity.RESULT_OK, buy("gems", otherKey));
        assertEquals(Arrays.asList("setUp 1", "purchase 1", "purchase 0", "purchase 0"), calls);
    }

    @Test
    public void consumativePurchaseIsConsumed() throws Exception {
        createWithStore();
        // A consumative purchase is consumed after it succeeds, so a later query of coins reports
        // 0.
        IabBridge.doConsumativPurchase("coins", 99, "");
        shadowOf(activity).callOnActivityResult(99, Activity.RESULT_OK, buy("coins", key));
        IabBridge.queryPurchased("coins");
        assertEquals(Arrays.asList("setUp 1", "consumative 1", "query 0"), calls);
    }

    private AdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The single child is the banner layout, whose first child is the AdView.
        assertEquals(1, content.getChildCount()); // one banner layout over the content
        return (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void bannerIsLaidOverTheContentAndHiddenUntilShown() {
        AdMobBannerModule.createAdView("banner-unit", Gravity.BOTTOM, 1, 2);
        // A second create while a banner exists is ignored: the unit and size below are the first
        // call's, and only one load is recorded.
        AdMobBannerModule.createAdView("other-unit", Gravity.TOP, 1, 0);
        AdView ad = banner();
        assertEquals("banner-unit", ad.getAdUnitId());
        assertSame(AdSize.LARGE_BANNER, ad.getAdSize());
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x, ad.getLayoutParams().width);
        // Full screen width and a tenth of its height, e.g. a 1080 by 1920 screen gives 1080 by
        // 192.
        assertEquals(screen.y / 10, ad.getLayoutParams().height);
        // Created hidden; only showAdView makes it visible.
        assertEquals(View.GONE, ad.getVisibility());
        AdMobBannerModule.showAdView();
        assertEquals(View.VISIBLE, ad.getVisibility());
        AdMobBannerModule.hideAdView();
        assertEquals(View.GONE, ad.getVisibility());
        AdMobBannerModule.pauseAdView();
        assertTrue(ad.paused);
        AdMobBannerModule.resumeAdView();
        assertFalse(ad.paused);
        AdMobBannerModule.destroyAdView();
        assertTrue(ad.destroyed);
        assertEquals(Arrays.asList("banner loaded"), calls);
    }

    @Test
    public void bannerWithoutUnitIdFailsToLoad() {
        // An empty unit id fails with error code 1 and never reports loaded.
        AdMobBannerModule.createAdView("", Gravity.BOTTOM, 1, 0);
        assertEquals(Arrays.asList("banner failed 1"), calls);
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() {
        AdMobInterstitialModule.createIntestitialAd("interstitial-unit");
        // Shown before loading, the ad does nothing, so opened appears only after loaded.
        AdMobInterstitialModule.showInterstitialAd();
        AdMobInterstitialModule.loadIntestitialAd();
        AdMobInterstitialModule.showInterstitialAd();
        assertEquals(Arrays.asList("interstitial loaded", "interstitial opened", "interstitial closed"), calls);
    }

    @Test
    public void adstirBannerIsAPopupAtTheTopHiddenAndShownAgain() {
        // A second create reuses the first popup rather than opening another.
        AdstirBannerModule.createAdView("media", 1, 0, 30);
        ShadowApplication app = shadowOf(activity.getApplication());
        PopupWindow popup = app.getLatestPopupWindow();
        AdstirBannerModule.createAdView("media", 2, 0, 30);
        assertSame(popup, app.getLatestPopupWindow());
        assertTrue(popup.isShowing());
        assertEquals(320, popup.getWidth());
        assertEquals(50, popup.getHeight());
        // Only the vertical part of the window's gravity is compared, so horizontal gravity may be
        // anything.
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        View ad = ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(320, ad.getMinimumWidth());
        // Hiding and showing act on the ad view inside the popup.
        AdstirBannerModule.hideAdView();
        assertEquals(View.GONE, ad.getVisibility());
        AdstirBannerModule.showAdView();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void toastMsgShowsANonCancelableAlert() {
        NativeHelper.toastMsg("Saved");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void openUrlStartsAViewIntent() throws Exception {
        NativeHelper.openUrl("https://example.com/more-games");
        Intent intent = null;
        // openUrl starts the activity from another thread, so this polls up to 100 times 20 ms
        // apart, about 2 seconds, before failing.
        for (int i = 0; intent == null && i < 100; i++, Thread.sleep(20)) { // started from its own thread
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/more-games", intent.getDataString());
    }
}
