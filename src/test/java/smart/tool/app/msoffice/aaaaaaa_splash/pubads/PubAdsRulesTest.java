/*
 * Tests two rules of the publisher ad code. AdLoader.parseAds puts AppConfig.imageBaseUrl in front
 * of each banner name and returns null if any entry lacks desc. A PublisherInterstitial never
 * reports ready while one of its two images fails to load. The second test serves images from a
 * local AppLinkServer started by TestSupport, stops it in finally, and polls with
 * TestSupport.pumpUntil until the listener records an error.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.pubads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.stubserver.AppLinkServer;

@RunWith(RobolectricTestRunner.class)
public class PubAdsRulesTest {

    /** One entry of the ads list; extra is appended inside the object (e.g. the desc). */
    private static String ad(String icon, String banner, String extra) {
        // extra must begin with a comma when it is not empty, since it is spliced in right after
        // the banner field; passing "" leaves out desc.
        return "{\"application_name\":\"Rec\",\"application_link\":\"market://rec\",\"icon_link\":\"" + icon
                + "\",\"banner\":\"" + banner + "\"" + extra + "}";
    }

    /** The banner is read under imageBaseUrl; one entry without desc voids the whole list. */
    @Test
    public void parseAdsPrefixesBannerAndGivesNullForABadEntry() throws Exception {
        AdLoader loader = new AdLoader();
        String ok = ad("http://i", "b.png", ",\"desc\":\"d\"");

        assertEquals(AppConfig.imageBaseUrl + "b.png", loader.parseAds(new JSONArray("[" + ok + "]")).get(0).getBannerLink());
        // The second entry is built with an empty extra and so has no desc, which voids the list
        // even though the first entry is valid.
        assertNull(loader.parseAds(new JSONArray("[" + ok + "," + ad("http://i", "c.png", "") + "]")));
    }

    /** Ready needs both images: a banner the server lacks reports an error, and the ad never becomes ready. */
    @Test
    public void publisherInterstitialIsNotReadyWhenAnImageFails() throws Exception {
        AppLinkServer server = TestSupport.startServer();
        try {
            // ads is a static field, so setting it here gives every PublisherInterstitial this
            // one-entry list without going through AdLoader.loadAds.
            PublisherInterstitial.ads = new AdLoader().parseAds(new JSONArray("["
                    + ad(server.imageBaseUrl() + "icon_recorder.png", "missing.png", ",\"desc\":\"d\"") + "]"));
            // A one-element array lets the anonymous listener hand the reason back to the test.
            final String[] error = {null};
            PublisherInterstitial interstitial = new PublisherInterstitial(RuntimeEnvironment.getApplication());
            interstitial.setAdListener(new PublisherInterstitial.AdListener() {
                @Override
                public void onAdError(String reason) {
                    error[0] = reason;
                }
            });

            interstitial.loadAd();
            // loadAd returns before any image has arrived, so the ad is not ready at this point
            // either.
            assertFalse(interstitial.isReady());
            assertTrue(TestSupport.pumpUntil(() -> error[0] != null));
            assertEquals("Can't load ad try again", error[0]);
            assertFalse(interstitial.isReady());
        } finally {
            server.stop();
        }
    }
}
