/*
 * Robolectric tests that launch the app's launcher activity, SplashScreen, and check where it
 * hands off by moving the main looper's virtual clock. launch() resolves the package's launch
 * intent, checks that it targets SplashScreen, and then builds and sets up the activity from it.
 * Each test then advances the clock and reads the next started activity from the activity's
 * shadow. The offline cases clear the shadow ConnectivityManager's active network, so when
 * goOffline runs, before launch or after the 1 s check, decides which path is taken.
 */
package smart.tool.app.msoffice.aaaaaaa_splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Builds the activity from the real launch intent rather than a hand-made one, so each test
     * also checks that the manifest makes SplashScreen the launcher.
     */
    private static SplashScreen launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getComponent() is non-null only when the package has a launchable activity; the
        // class-name check fails the test if it is not SplashScreen.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }

    @Test
    public void launcherShowsSplashLayout() {
        SplashScreen splash = launch();

        ViewGroup content = splash.findViewById(android.R.id.content);
        // A fresh copy of the splash layout is inflated as the reference, so the content view is
        // compared by root class and child count, not by ids.
        View expected = LayoutInflater.from(splash).inflate(R.layout.spash_screen, null);
        assertEquals(1, content.getChildCount());
        assertEquals(expected.getClass(), content.getChildAt(0).getClass());
        assertEquals(((ViewGroup) expected).getChildCount(), ((ViewGroup) content.getChildAt(0)).getChildCount());
    }

    /** Online: after 1 s the interstitial loads, shows and closes; then the home screen opens. */
    @Test
    public void onlineSplashShowsInterstitialThenOpensHome() {
        SplashScreen splash = launch();
        // 900 ms is just short of the 1 s delay, so nothing may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The remaining 100 ms reaches the 1 s mark; idle() then runs whatever that step posted
        // without moving the clock further.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Online at the check, but the network is gone before the interstitial loads; the home screen opens. */
    @Test
    public void failedInterstitialStillOpensHome() {
        SplashScreen splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // Runs exactly the one task that is due, so the connectivity check sees the network still
        // up and the test can cut it off before anything else runs.
        shadowOf(Looper.getMainLooper()).runOneTask();  // the 1 s check: online, the ad starts loading
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The network goes down only after the check has passed, so this test exercises the
        // failed-load path of the interstitial.
        goOffline();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Offline: after 1 s the home screen opens without an ad. */
    @Test
    public void offlineSplashOpensHomeAfterOneSecond() {
        // Must come before launch so that the 1 s check already sees no network.
        goOffline();
        SplashScreen splash = launch();
        // Setup alone does not finish the splash; the hand-off waits for the full second.
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
