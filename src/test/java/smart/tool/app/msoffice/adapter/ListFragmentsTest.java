/*
 * Opens each of the twelve list screens through Glorious_ShowActivity against files in external
 * storage, the "table" SharedPreferences and CacheStore. Each LISTS row ties a category to two
 * sample files and to the keys used here for its cache: CacheStore entries "<index><suffix>" and
 * table keys "first<stem>", "num<stem>" and "<stem>Time". The first test moves from empty lists,
 * to files found once the scan times are aged past a day, to cached lists that only a
 * pull-to-refresh brings up to date; the third seeds the cache directly. Rows are checked by
 * tapping each one and collecting the paths its VIEW intent opens.
 */
package smart.tool.app.msoffice.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import smart.tool.app.msoffice.Glorious_ShowActivity;
import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.util.CacheStore;

/** The twelve list fragments, opened through Glorious_ShowActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentsTest {

    /**
     * "class" value, a first file, a second file of the same type (named after it), the CacheStore
     * key suffix, the "table" key stem.
     */
    private static final String[][] LISTS = {
            {"word", "notes.txt", "y.txt", "word", "Word"},
            {"doc", "a.doc", "b.doc", "doc", "Doc"},
            {"excel", "report.xls", "y.xls", "xls", "Xls"},
            {"ppt", "slides.ppt", "y.ppt", "ppt", "PPt"},
            {"XPS Document", "page.xps", "y.xps", "xps", "Xps"},
            {"publisher", "card.pub", "y.pub", "pub", "Pub"},
            {"pdf", "x.pdf", "y.pdf", "pdf", "Pdf"},
            {"image", "pic.jpg", "y.jpg", "", "Image"},
            {"music", "song.mp3", "y.mp3", "music", "Music"},
            {"video", "clip.mp4", "y.mp4", "video", "Video"},
            {"apk", "app.apk", "y.apk", "apk", "Apk"},
            {"zip", "pack.zip", "y.zip", "zip", "Zip"},
    };
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void freshStatics() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void listsFilesOfItsTypeCachedForADayAndRefreshedByAPull() throws Exception {
        for (String[] list : LISTS) {
            Activity screen = open(list[0]);
            // With no files, the "not found" view is shown and the pull-to-refresh list is not.
            assertEquals(list[0], View.VISIBLE, screen.findViewById(R.id.file_not_found).getVisibility());
            assertNotEquals(list[0], View.VISIBLE, screen.findViewById(R.id.pull_to_refresh).getVisibility());
        }

        // One file of every type, in a sub-folder; the empty scans are a day old.
        for (String[] list : LISTS) {
            // Placed in a sub-folder so that each scan must descend into folders.
            create("Download/" + list[1]);
        }
        // Sets every last-scan time to a day and a minute ago, so the next opening rescans instead
        // of reading the empty cached result.
        ageScans(DAY + 60000);
        for (String[] list : LISTS) {
            assertEquals(list[0], paths("Download/" + list[1]), openedByRows(open(list[0])));
        }

        for (String[] list : LISTS) {
            // The second files go in the storage root after the lists have been cached.
            create(list[2]);
        }
        for (String[] list : LISTS) {
            Activity screen = open(list[0]);
            // Within a day the list comes from the cache: the new file is not there yet.
            assertEquals(list[0], paths("Download/" + list[1]), openedByRows(screen));

            // The count is taken before the pull, so waiting for it to grow catches this refresh's
            // toast and not an older one.
            int toasts = ShadowToast.shownToastCount();
            pull(screen.findViewById(R.id.pull_to_refresh));
            assertTrue(list[0], TestSupport.pumpUntil(() -> ShadowToast.shownToastCount() > toasts));
            assertEquals("Refresh complete", ShadowToast.getTextOfLatestToast());
            assertEquals(list[0], paths("Download/" + list[1], list[2]), openedByRows(screen));
        }
    }

    @Test
    public void nativeContentAdFillsThePlaceholderOfEveryList() {
        for (String[] list : LISTS) {
            Activity screen = open(list[0]);
            FrameLayout placeholder = screen.findViewById(R.id.fl_adplaceholder);
            // The placeholder holds exactly one view, the native content ad.
            assertEquals(list[0], 1, placeholder.getChildCount());
            NativeContentAdView ad = (NativeContentAdView) placeholder.getChildAt(0);
            // Headline, call to action and advertiser are fixed values; the body must contain the
            // admob_native_advance string, and the logo stays invisible.
            assertEquals("Placeholder ad", text(ad, R.id.contentad_headline));
            assertTrue(text(ad, R.id.contentad_body).contains(app.getString(R.string.admob_native_advance)));
            assertEquals("Open", text(ad, R.id.contentad_call_to_action));
            assertEquals(app.getPackageName(), text(ad, R.id.contentad_advertiser));
            assertEquals(View.INVISIBLE, ad.findViewById(R.id.contentad_logo).getVisibility());
        }
    }

    @Test
    public void withinADayEntriesGoneFromTheCacheAreSkipped() {
        // As if each list had been scanned an hour ago with two files, and its first entry has
        // since left the cache.
        SharedPreferences.Editor table = app.getSharedPreferences("table", Context.MODE_PRIVATE).edit();
        // For "doc", the loop below sets firstDoc false, numDoc 2 and DocTime an hour back,
        // removes "0doc", and stores "1doc" as the Gson JSON of storage/b.doc with a 86400 s
        // lifetime. The image list has an empty suffix, so its keys are just "0" and "1".
        CacheStore cache = CacheStore.get(app);
        for (String[] list : LISTS) {
            table.putBoolean("first" + list[4], false).putInt("num" + list[4], 2)
                    .putLong(list[4] + "Time", System.currentTimeMillis() - 3600000);
            cache.remove("0" + list[3]);
            cache.put("1" + list[3], new Gson().toJson(new File(storage, list[2])), 86400);
        }
        // commit writes synchronously, so the screens opened next read the seeded values.
        table.commit();
        for (String[] list : LISTS) {
            // Files like b.doc are never created on disk here, so a row for them can only come
            // from the cache; the removed index 0 yields no row.
            assertEquals(list[0], paths(list[2]), openedByRows(open(list[0])));
        }
    }

    // --- plumbing ---

    private Activity open(String category) {
        // The category goes in the "class" extra, the same way the other tests open screens.
        Intent intent = new Intent(app, Glorious_ShowActivity.class).putExtra("class", category);
        final Activity screen = Robolectric.buildActivity(Glorious_ShowActivity.class, intent).setup().get();
        // Loading finishes after setup, so this waits until either the empty view or the list is
        // showing.
        assertTrue(category, TestSupport.pumpUntil(() ->
                screen.findViewById(R.id.file_not_found).getVisibility() == View.VISIBLE
                        || screen.findViewById(R.id.pull_to_refresh).getVisibility() == View.VISIBLE));
        return screen;
    }

    private void create(String name) throws IOException {
        File file = new File(storage, name);
        // Creates Download/ when needed; the files in the root already have a parent.
        file.getParentFile().mkdirs();
        // createNewFile returns false for an existing file, so a name created twice fails the
        // test.
        assertTrue(file.createNewFile());
    }

    private Set<String> paths(String... names) {
        // A TreeSet makes the comparison ignore order and duplicates.
        Set<String> paths = new TreeSet<>();
        for (String name : names) {
            paths.add(new File(storage, name).getPath());
        }
        return paths;
    }

    /** Moves every list's last scan time back by age. */
    private void ageScans(long age) {
        SharedPreferences table = app.getSharedPreferences("table", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = table.edit();
        // Only keys ending in "Time" are moved, so the "first" and "num" entries keep their
        // values.
        for (String key : table.getAll().keySet()) {
            if (key.endsWith("Time")) {
                editor.putLong(key, System.currentTimeMillis() - age);
            }
        }
        editor.commit();
    }

    /** Taps every row of the list and collects the paths of the files they open. */
    private static Set<String> openedByRows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.id_recyclerview);
        // Children exist only after measure and layout, and getChildCount covers only the rows
        // that fit in 1920 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Set<String> paths = new TreeSet<>();
        // Drains intents started earlier so that each click's intent is the next one read.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // drop what was started before
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row root may have no click listener, so the first descendant that has one is
            // clicked; a row with none at all throws here.
            firstClickable(list.getChildAt(i)).performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            paths.add(open.getData().getPath());
        }
        return paths;
    }

    /**
     * Depth-first search that checks a view before its children and returns null when no view in
     * the tree has a click listener.
     */
    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger dragging down 120 dp over the view. */
    private static void pull(View view) {
        // 120 dp converted to pixels; at density 2 that is 240 px.
        float down = 120 * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (float[] e : Arrays.asList(new float[]{MotionEvent.ACTION_DOWN, 0}, new float[]{MotionEvent.ACTION_MOVE, down / 2},
                new float[]{MotionEvent.ACTION_MOVE, down}, new float[]{MotionEvent.ACTION_UP, down})) {
            // All events share downTime and eventTime t, with x fixed at 20 and y moving from 20
            // down to 20 + down, which the refresh view reads as a downward drag.
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 20, 20 + e[1], 0);
            view.dispatchTouchEvent(event);
            // MotionEvent.obtain takes events from a pool, so each one is recycled after being
            // dispatched.
            event.recycle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
