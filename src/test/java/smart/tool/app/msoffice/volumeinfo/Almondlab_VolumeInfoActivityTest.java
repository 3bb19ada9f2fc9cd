/*
 * Tests the volume screen when it is started with the storage root in the "operation_action"
 * extra. The tests cover the toolbar title, the six directory rows in order, and a tap starting
 * FileViewActivity exactly once with the directory in "extra_file_directory". They also check that
 * the list is refilled on resume rather than appended to, and that the screen still works after it
 * is recreated. start builds and sets up the activity, rowsOf waits until the list shows exactly
 * count rows, and title reads one row's title.
 */
package smart.tool.app.msoffice.volumeinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.concurrent.Callable;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.fileview.FileViewActivity;

@RunWith(RobolectricTestRunner.class)
public class Almondlab_VolumeInfoActivityTest {
    /**
     * The absolute storage root, which is passed in and expected back as the title and as row 0's
     * directory.
     */
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Before
    public void freshStatics() throws Exception {
        // Runs before each test so that static state does not carry over between tests.
        TestSupport.resetStatics();
    }

    private ActivityController<Almondlab_VolumeInfoActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Almondlab_VolumeInfoActivity.class)
                .putExtra("operation_action", root);
        return Robolectric.buildActivity(Almondlab_VolumeInfoActivity.class, intent).setup();
    }

    /**
     * The result of pumpUntil is ignored; the assertEquals below fails with the real row count if
     * the wait ran out.
     */
    private static RecyclerView rowsOf(Almondlab_VolumeInfoActivity activity, final int count) {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == count;
            }
        });
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.volume_info_title)).getText().toString();
    }

    @Test
    public void tappingAStorageRowOpensItsDirectoryOnce() {
        Almondlab_VolumeInfoActivity activity = start().get();
        assertEquals(root, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        RecyclerView list = rowsOf(activity, 6);
        assertEquals("Documents", title(list, 1));
        // The click goes to the inner volume_info_layout view, which is where the row's tap is
        // handled.
        list.getChildAt(1).findViewById(R.id.volume_info_layout).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(),
                started.getStringExtra("extra_file_directory"));
        // Resolving the intent through the package manager confirms that it targets
        // FileViewActivity in the app's own package.
        ResolveInfo resolved = activity.getPackageManager().resolveActivity(started, 0);
        assertEquals("com.example.officeviewer", resolved.activityInfo.packageName);
        assertEquals(FileViewActivity.class.getName(), resolved.activityInfo.name);
        // No further intent queued shows that one tap started only one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void volumeListNamesTheSixDirectoriesAndIsRefilledNotAppended() {
        ActivityController<Almondlab_VolumeInfoActivity> controller = start();
        final RecyclerView.Adapter adapter = rowsOf(controller.get(), 6).getAdapter();
        // A one-element array lets the anonymous observer set a flag that the test can read.
        final boolean[] refilled = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refilled[0] = true;
            }
        });
        // Pausing and resuming makes the screen load its list again; onChanged marks that the
        // reload has reached the adapter.
        controller.pause().resume();
        TestSupport.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refilled[0];
            }
        });
        // Still 6 after the reload rather than 12, so the rows were replaced and not appended.
        assertEquals(6, adapter.getItemCount());

        // recreate destroys and rebuilds the activity, and controller.get() then returns the new
        // instance.
        controller.recreate();

        RecyclerView list = rowsOf(controller.get(), 6);
        // The expected titles, from row 0 to row 5.
        String[] names = {"Storage", "Documents", "Pictures", "Music", "Download", "Cache"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], title(list, i));
        }
        // Row 0, "Storage", opens the storage root.
        list.getChildAt(0).findViewById(R.id.volume_info_layout).performClick();
        assertEquals(root, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("extra_file_directory"));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debouncing ends on the next loop
        // Row 5, "Cache", opens the app's cache directory.
        list.getChildAt(5).findViewById(R.id.volume_info_layout).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(),
                shadowOf(controller.get()).getNextStartedActivity().getStringExtra("extra_file_directory"));
    }
}
