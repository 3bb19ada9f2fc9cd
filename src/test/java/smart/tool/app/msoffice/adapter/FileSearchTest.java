/*
 * Drives the two search screens of Glorious_ShowActivity, by name ("filename") and by type
 * ("filetype"), against files created in Robolectric's external storage. For each screen, an empty
 * query must raise the "Input can not be empty" toast and leave the list without an adapter. A
 * real query must set a FileAdapter whose rows show exactly the two expected names, in order. The
 * RecyclerView is measured and laid out by hand so that its rows get bound and can be read.
 */
package smart.tool.app.msoffice.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.tool.app.msoffice.TestSupport.pumpUntil;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.Glorious_ShowActivity;
import smart.tool.app.msoffice.R;

/** Search by name and by type under external storage, listed with FileAdapter. */
@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {

    @Before
    public void freshStatics() throws Exception {
        // Clears static state that another test may have left behind, such as earlier scan
        // results.
        TestSupport.resetStatics();
    }

    @Test
    public void searchListsMatchingFilesAndRefusesEmptyInput() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The nested folder makes sure the search also walks subdirectories.
        assertTrue(new File(root, "notes").mkdirs());
        for (String name : new String[]{"notes/report1.txt", "other.txt", "report2.pdf"}) {
            assertTrue(new File(root, name).createNewFile());
        }
        // Each row holds the "class" extra, the query, and the two file names expected in row
        // order. For example, "report" matches notes/report1.txt and report2.pdf but not
        // other.txt, while ".txt" matches report1.txt and other.txt.
        String[][] searches = {
                {"filename", "report", "report1.txt", "report2.pdf"},
                {"filetype", ".txt", "report1.txt", "other.txt"},
        };
        for (String[] search : searches) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Glorious_ShowActivity.class)
                    .putExtra("class", search[0]);
            Glorious_ShowActivity activity = Robolectric.buildActivity(Glorious_ShowActivity.class, intent).setup().get();
            final RecyclerView rv = activity.findViewById(R.id.id_recyclerview);
            EditText input = activity.findViewById(R.id.search_input);
            View button = activity.findViewById(R.id.search_button);

            // Reset so that the latest toast can only come from this click.
            ShadowToast.reset();
            button.performClick();
            // Runs anything the empty click posted, so its toast is recorded before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(search[0], "Input can not be empty", ShadowToast.getTextOfLatestToast());
            assertNull(search[0], rv.getAdapter());

            input.setText(search[1]);
            button.performClick();
            // The results arrive later than the click, so the test pumps until an adapter has been
            // set.
            assertTrue(search[0], pumpUntil(() -> rv.getAdapter() != null));
            assertTrue(search[0], rv.getAdapter() instanceof FileAdapter);
            // No view holders exist without a measure and layout pass; 1080×1920 is room enough
            // for both rows.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                View row = rv.findViewHolderForAdapterPosition(i).itemView;
                shown.add(((TextView) row.findViewById(R.id.item_file_name)).getText().toString());
            }
            // The names are compared as a list, so their order counts as well.
            assertEquals(search[0], Arrays.asList(search[2], search[3]), shown);
            // Finished before the next search so that the two screens do not overlap.
            activity.finish();
        }
    }
}
