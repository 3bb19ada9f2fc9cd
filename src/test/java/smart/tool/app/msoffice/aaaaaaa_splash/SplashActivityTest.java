/*
 * Tests SplashActivity against the local app-link server started in setUp. It covers lists loaded
 * online and restored offline from stored JSON, taps on the grid and menu entries, and the
 * permission flow. It also covers the exit screen round trip, the vendor auto-start dialog and
 * connectivity broadcasts. setUp resets the static lists and links and remembers
 * Build.MANUFACTURER; tearDown puts it back and stops the server. Helpers build the home screen
 * after a sticky connectivity broadcast, wait for all three lists to load, and report -1 for a
 * grid that has no adapter yet.
 */
package smart.tool.app.msoffice.aaaaaaa_splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.aaaaaaa_splash.gcm.RegistrationIntentService;
import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppPreferences;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.PrefsStore;
import smart.tool.app.msoffice.aaaaaaa_splash.pubads.AdItem;
import smart.tool.app.msoffice.aaaaaaa_splash.pubads.PublisherInterstitial;
import smart.tool.app.msoffice.main.Glorious_MainActivity;
import smart.tool.app.msoffice.stubserver.AppLinkServer;

/** The home screen (SplashActivity) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * JUnit builds a new test instance per test, so this is the Application Robolectric made for
     * the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppLinkServer server;
    /**
     * Saved because one test overwrites the static Build field.
     */
    private String manufacturer;

    @Before
    public void setUp() throws Exception {
        // the lists live in statics, which outlive one test in Robolectric's class loader
        AppConfig.splashItems = new ArrayList<AppItem>();
        AppConfig.exitItems = new ArrayList<AppItem>();
        // Empty links are the baseline. Tests check that an online load or an offline restore sets
        // them.
        AppConfig.acLink = "";
        AppConfig.privacyLink = "";
        PublisherInterstitial.ads = new ArrayList<AdItem>();
        manufacturer = Build.MANUFACTURER;
        // Also points AppConfig's service and image URLs at the local server.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        server.stop();
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The system keeps CONNECTIVITY_CHANGE sticky, so the app's receiver hears it when onResume registers it. */
    private SplashActivity home() {
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static int gridCount(Activity activity, int id) {
        ListAdapter adapter = ((GridView) activity.findViewById(id)).getAdapter();
        // -1 tells a grid with no adapter yet apart from an empty list.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** Online home with every list loaded from the server. */
    private SplashActivity loadedHome() {
        final SplashActivity home = home();
        // Waits for 3 promo apps, 2 exit apps and 2 interstitial ads from the stub data; all three
        // counts together mean every request has finished.
        assertTrue(TestSupport.pumpUntil(() -> gridCount(home, R.id.rvApplist) == 3
                && AppConfig.exitItems.size() == 2 && PublisherInterstitial.ads.size() == 2));
        return home;
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onlineHomeLoadsListsNativeAdAndToken() {
        SplashActivity home = loadedHome();

        assertEquals("Quick Notes", ((AppItem) ((GridView) home.findViewById(R.id.rvApplist)).getAdapter()
                .getItem(0)).getAppName());
        // The raw responses are stored too, and the offline tests restore from them.
        assertTrue(PrefsStore.getInstance(app).getString("splash1_json").contains("Ebook Reader"));
        assertTrue(AppPreferences.getString(app, "ads_json").contains("Zip Extractor"));
        assertEquals(server.baseUrl() + "/privacy.html", AppConfig.privacyLink);
        // Banner links are built by joining the image base URL and the file name.
        assertEquals(server.imageBaseUrl() + "banner_recorder.png", PublisherInterstitial.ads.get(0).getBannerLink());
        LinearLayout adContainer = home.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals(1, adContainer.getChildCount());
        // While the native ad is shown, the fallback banner stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ivBanner).getVisibility());

        // The online home starts the token registration service. Running its handler by hand
        // stores the "token" flag.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertTrue(AppPreferences.getBoolean(app, "token"));
        // Once the token is stored, another connectivity change must not start the service again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineHomeRestoresStoredLists() {
        // Loading online first stores the JSON that the offline home then restores.
        loadedHome();
        String privacyLink = AppConfig.privacyLink;
        // Clears the in-memory copies so that only the stored JSON can bring them back.
        AppConfig.splashItems = new ArrayList<AppItem>();
        AppConfig.privacyLink = "";
        PublisherInterstitial.ads = new ArrayList<AdItem>();
        goOffline();

        SplashActivity home = home();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline there is no native ad, so the banner shows in its place.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivBanner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(3, gridCount(home, R.id.rvApplist));
        assertEquals(privacyLink, AppConfig.privacyLink);
        assertEquals(2, PublisherInterstitial.ads.size());
    }

    /** Offline restore rules: links apply even without "data"; a false "status" leaves the ads as they were. */
    @Test
    public void offlineRestoreKeepsLinksWithoutDataAndIgnoresAdsWithFalseStatus() {
        PrefsStore.getInstance(app).putString("splash1_json", "{\"ac_link\":\"market://x\",\"privacy_link\":\"http://p\"}");
        AppPreferences.putString(app, "ads_json", "{\"status\":false,\"data\":[{}]}");
        // Kept so that identity proves the ads list object was not replaced.
        ArrayList<AdItem> ads = PublisherInterstitial.ads;
        goOffline();

        SplashActivity home = home();
        assertEquals("market://x", AppConfig.acLink);
        assertEquals("http://p", AppConfig.privacyLink);
        // Without "data" there are no promo items, so the grid stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rvApplist).getVisibility());
        assertSame(ads, PublisherInterstitial.ads);
    }

    @Test
    public void gridTapOpensLinkOnlineAndToastsOffline() {
        SplashActivity home = loadedHome();
        GridView grid = home.findViewById(R.id.rvApplist);
        // Drops the starts made while loading, so the next one read is the tap's.
        shadowOf(home).clearNextStartedActivities();

        // Position 1 is the second item from the server, and its link opens with ACTION_VIEW.
        grid.performItemClick(null, 1, 1);
        Intent view = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.docscanner", view.getDataString());

        goOffline();
        grid.performItemClick(null, 1, 1);
        // Offline, nothing starts and a toast explains why.
        assertNull(nextStarted(home));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAsksReadPermissionThenOpensMainScreen() {
        SplashActivity home = home();
        // Without the permission, a click only requests it, with request code 1001.
        home.findViewById(R.id.ll_gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(home).clearNextStartedActivities();

        // Grants first so the result handler sees the permission held, then delivers the grant.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(1001, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Glorious_MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // With the permission already held, a second click opens the main screen directly.
        home.findViewById(R.id.ll_gallery).performClick();
        assertEquals(Glorious_MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void creationOpensAcLinkOrToasts() {
        SplashActivity home = loadedHome();
        home.findViewById(R.id.ll_creation).performClick();
        Intent view = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConfig.acLink, view.getDataString());

        // checkActivities(true) makes a start fail when nothing resolves the intent, as on a
        // device without Play. The app must catch that and show a toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.ll_creation).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The drawer animates, so this advances the clock 20 ms at a time, up to 100 times (about 2
     * s). computeScroll applies each step, and the loop stops once the wanted state is reached. It
     * returns whether that state was reached.
     */
    private static boolean settle(DrawerLayout drawer, View navigation, boolean open) {
        for (int i = 0; i < 100 && drawer.isDrawerOpen(navigation) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(navigation) == open;
    }

    @Test
    public void drawerOpensItsItemsActAndBackClosesIt() {
        SplashActivity home = loadedHome();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        NavigationView navigation = home.findViewById(R.id.navigationView);
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.ivDrawer).performClick();
        assertTrue(settle(drawer, navigation, true));

        navigation.getMenu().performIdentifierAction(R.id.idRate, 0);
        // Rate opens the store page for the app's own package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), nextStarted(home).getData());

        navigation.getMenu().performIdentifierAction(R.id.idShare, 0);
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps the real intent in a chooser. Its stream is a PNG written to the external
        // cache first.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File png = new File(app.getExternalCacheDir(), "image.png");
        assertEquals(Uri.fromFile(png), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(png.length() > 0);

        navigation.getMenu().performIdentifierAction(R.id.idMore, 0);
        assertEquals(AppConfig.acLink, nextStarted(home).getDataString());

        navigation.getMenu().performIdentifierAction(R.id.idPrivacy, 0);
        Intent privacy = nextStarted(home);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        // WebActivity loads the privacy link that the server supplied.
        assertEquals(AppConfig.privacyLink, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // With the drawer open, back only closes it and starts nothing.
        home.onBackPressed();
        assertTrue(settle(drawer, navigation, false));
        assertNull(nextStarted(home));
    }

    @Test
    public void backOpensExitScreenYesFinishesHomeNoKeepsIt() {
        SplashActivity home = loadedHome();
        shadowOf(home).clearNextStartedActivities();

        home.onBackPressed();
        // Back opens the exit screen for a result instead of finishing home.
        Intent toExit = shadowOf(home).getNextStartedActivityForResult().intent;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        assertEquals(2, gridCount(exit, R.id.gvExitApps));
        exit.findViewById(R.id.btnExitNo).performClick();
        // Feeding the exit screen's result back to home makes home act on it. No leaves home
        // running, and Yes (RESULT_OK) finishes it.
        shadowOf(home).receiveResult(toExit, shadowOf(exit).getResultCode(), null);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowActivity.IntentForResult again = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1020, again.requestCode);
        exit = Robolectric.buildActivity(ExitActivity.class, again.intent).setup().get();
        exit.findViewById(R.id.btnExitYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
        shadowOf(home).receiveResult(again.intent, shadowOf(exit).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void xiaomiAutoStartDialogOnceOpensVendorScreen() {
        // Restored in tearDown. The vendor screen is registered so that its intent resolves.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "xiaomi");
        ComponentName vendor = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vendor);
        SplashActivity home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(home).clearNextStartedActivities();

        // OK opens the vendor's auto-start screen, closes the dialog and stores isPermission.
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals(vendor, nextStarted(home).getComponent());
        assertFalse(dialog.isShowing());
        assertTrue(AppConfig.getBoolean(app, "isPermission"));

        // A second home with isPermission stored shows no new dialog, so the count stays at 1.
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void connectivityBroadcastReachesHomeAndExitScreen() {
        // Both are built without a sticky broadcast, so nothing has loaded yet: the exit grid is
        // empty and the banner is shown.
        final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        final SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, gridCount(exit, R.id.gvExitApps));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivBanner).getVisibility());

        // A single broadcast must reach both screens. The exit grid filling and the banner hiding
        // show that each one reacted.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestSupport.pumpUntil(() -> gridCount(exit, R.id.gvExitApps) == 2
                && home.findViewById(R.id.ivBanner).getVisibility() == View.GONE));
    }
}
