/*
 * Exercises CacheStore's string API. Keys that are missing, removed or expired read as null, a
 * lifetime given in seconds expires, and keys built from index, type or slash stay apart. A second
 * put replaces the first, and multi-line values come back whole. The cache field is obtained in an
 * initializer, which JUnit runs when it builds the test instance, before the @Before reset.
 */
package smart.tool.app.msoffice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.TestSupport;

/** The store behind the one-day list caches. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    private final CacheStore cache = CacheStore.get(RuntimeEnvironment.getApplication());

    @Before
    public void freshStatics() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void missingRemovedAndExpiredKeysReadAsNull() throws Exception {
        assertNull(cache.getAsString("never written"));
        // remove reports false for a key that was never stored.
        assertFalse(cache.remove("never written"));

        cache.put("0doc", "{\"path\":\"/a.doc\"}");
        // The third argument is the lifetime in seconds; this entry lives for 1 s.
        cache.put("0xls", "{\"path\":\"/x.xls\"}", 1);
        assertEquals("{\"path\":\"/a.doc\"}", cache.getAsString("0doc"));
        assertEquals("{\"path\":\"/x.xls\"}", cache.getAsString("0xls"));

        // remove reports true when the key was present.
        assertTrue(cache.remove("0doc"));
        assertNull(cache.getAsString("0doc"));
        // Sleeping 1,100 ms goes past the 1 s lifetime of "0xls".
        Thread.sleep(1100);
        assertNull(cache.getAsString("0xls"));
    }

    @Test
    public void keepsEveryKeyApartAndValuesWhole() {
        // ImageFragment keys by bare index, the other lists by index and type.
        cache.put("1", "image\nwith two lines");
        cache.put("1music", "music", 86400);
        // The second put under the same key replaces the first value.
        cache.put("1music", "music again", 86400);
        // A slash inside a key still stores and reads back as a single entry.
        cache.put("a/b", "slash");
        assertEquals("image\nwith two lines", cache.getAsString("1"));
        assertEquals("music again", cache.getAsString("1music"));
        assertEquals("slash", cache.getAsString("a/b"));
    }
}
