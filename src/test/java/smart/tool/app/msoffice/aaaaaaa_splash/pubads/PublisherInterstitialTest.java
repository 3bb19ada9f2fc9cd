/*
 * End-to-end test of the publisher interstitial. AdLoader fetches the ad list from the stub
 * server, and AdsReceiver stores it in the static PublisherInterstitial.ads. Pressing back on a
 * category screen then starts the main activity first and, after the looper is pumped, the
 * interstitial activity. The test builds that activity from the captured intent and checks its
 * texts, image sizes, policy toggle, install intent, close button and readiness. The second test
 * shows that a listener registered on a context-built instance is called when a separately built
 * interstitial activity is closed.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.pubads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import smart.tool.app.msoffice.Glorious_ShowActivity;
import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.main.Glorious_MainActivity;
import smart.tool.app.msoffice.stubserver.AppLinkServer;

/** The publisher interstitial loaded when leaving a category screen. */
@RunWith(RobolectricTestRunner.class)
public class PublisherInterstitialTest {

    /** A context that takes AdLoader's result the way SplashActivity.onAdsLoaded does. */
    private static class AdsReceiver extends ContextWrapper implements AdLoader.AdLoadListener {
        /**
         * Becomes true only after the list has been stored in PublisherInterstitial.ads, so
         * polling it also means the list is in place.
         */
        boolean loaded;

        AdsReceiver() {
            // Wraps the application so the loader gets a working Context that is also its
            // AdLoadListener.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onAdsLoaded(ArrayList<AdItem> items) {
            PublisherInterstitial.ads = items;
            loaded = true;
        }
    }

    @Test
    public void backFromACategoryShowsTheFirstAdWithItsImages() throws Exception {
        AppLinkServer server = TestSupport.startServer();
        try {
            final AdsReceiver receiver = new AdsReceiver();
            new AdLoader().loadAds(receiver, AppConfig.pubadsPath);
            assertTrue(TestSupport.pumpUntil(() -> receiver.loaded));
            // The stub server's list at pubadsPath has two entries.
            assertEquals(2, PublisherInterstitial.ads.size());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Glorious_ShowActivity.class)
                    .putExtra("class", "doc");
            ActivityController<Glorious_ShowActivity> category =
                    Robolectric.buildActivity(Glorious_ShowActivity.class, intent).setup();
            category.get().onBackPressed();
            // The category screen is taken through its full teardown, which is when the
            // interstitial gets launched.
            category.pause().stop().destroy();
            final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // The main activity is started directly by the back press; the interstitial comes
            // later, so the next step has to pump for it.
            assertEquals(Glorious_MainActivity.class.getName(),
                    app.getNextStartedActivity().getComponent().getClassName());
            final Intent[] launched = new Intent[1];
            // getNextStartedActivity consumes the intent, so the lambda saves it as it polls;
            // otherwise it would be lost once seen.
            assertTrue(TestSupport.pumpUntil(() -> (launched[0] = app.getNextStartedActivity()) != null));
            assertEquals(PublisherInterstitial.class.getName(), launched[0].getComponent().getClassName());

            AdItem first = PublisherInterstitial.ads.get(0);
            PublisherInterstitial ad = Robolectric.buildActivity(PublisherInterstitial.class, launched[0]).setup().get();
            // Only the start is compared, because the shown name may carry more text after the app
            // name.
            assertTrue(((TextView) ad.findViewById(R.id.txtAdsAppName)).getText().toString().startsWith(first.getAppName()));
            // The description is shown with one leading space.
            assertEquals(" " + first.getDescription(), ((TextView) ad.findViewById(R.id.txtAdsDescription)).getText());
            Bitmap banner = bitmap(ad, R.id.ivAdsBanner);
            Bitmap icon = bitmap(ad, R.id.ivAdsIcon);
            // Widths 640 and 96 are those of the banner and icon served by the stub server, so
            // these bitmaps come from the downloads.
            assertEquals(640, banner.getWidth());
            assertEquals(96, icon.getWidth());

            View policy = ad.findViewById(R.id.txtAdsPolicy);
            // Each tap on the info icon toggles the policy text between visible and gone.
            ad.findViewById(R.id.ivAdsInfo).performClick();
            assertEquals(View.VISIBLE, policy.getVisibility());
            ad.findViewById(R.id.ivAdsInfo).performClick();
            assertEquals(View.GONE, policy.getVisibility());

            ad.findViewById(R.id.txtAdsInstall).performClick();
            Intent install = shadowOf(ad).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // Install opens the entry's application_link with ACTION_VIEW.
            assertEquals(first.getAppLink(), install.getDataString());

            // A brand-new instance reports ready, so readiness comes from state shared across
            // instances; closing the ad clears it.
            assertTrue(new PublisherInterstitial().isReady());
            ad.findViewById(R.id.ivAdsClose).performClick();
            assertTrue(ad.isFinishing());
            assertFalse(new PublisherInterstitial().isReady());
        } finally {
            // Clears the static list so later tests in the same JVM do not start with these ads.
            PublisherInterstitial.ads = new ArrayList<>();
            server.stop();
        }
    }

    /** The launched ad screen has no listener of its own: closing it reaches the loader's. */
    @Test
    public void closingTheLaunchedAdTellsTheLoadersListener() {
        // One-element array so the listener can report the close back to the test.
        final boolean[] closed = new boolean[1];
        new PublisherInterstitial(RuntimeEnvironment.getApplication()).setAdListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onAdClosed() {
                closed[0] = true;
            }
        });
        // Built with no intent, so this activity carries no listener of its own.
        ActivityController<PublisherInterstitial> ad = Robolectric.buildActivity(PublisherInterstitial.class).setup();
        ad.get().findViewById(R.id.ivAdsClose).performClick();
        ad.pause().stop().destroy();
        assertTrue(closed[0]);
    }

    private static Bitmap bitmap(PublisherInterstitial ad, int id) {
        // The cast fails if the image was set some other way than as a bitmap; assertNotNull fails
        // when no image was set at all.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) ad.findViewById(id)).getDrawable();
        assertNotNull(drawable);
        return drawable.getBitmap();
    }
}
