/*
 * Checks AppLinkFetcher.parseItems on JSON arrays built inline: a valid entry's application_link
 * comes through, an empty array gives a list of size zero, and one entry missing icon_link makes
 * the whole result null rather than a shorter list.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLinkFetcherTest {

    /** One entry without icon_link voids the whole list; an empty array is an empty list. */
    @Test
    public void parseItemsGivesNullForABadEntry() throws Exception {
        String good = "{\"application_name\":\"A\",\"application_link\":\"market://a\",\"icon_link\":\"http://i\"}";
        AppLinkFetcher fetcher = new AppLinkFetcher();

        assertEquals("market://a", fetcher.parseItems(new JSONArray("[" + good + "]")).get(0).getAppLink());
        // The second entry has no icon_link, so even the valid first entry is lost and the result
        // is null.
        assertNull(fetcher.parseItems(new JSONArray("[" + good + ",{\"application_name\":\"B\",\"application_link\":\"x\"}]")));
        assertEquals(0, fetcher.parseItems(new JSONArray("[]")).size());
    }
}
