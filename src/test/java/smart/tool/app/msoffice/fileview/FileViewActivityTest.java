/*
 * Launches FileViewActivity on a directory passed as the "extra_file_directory" string extra. The
 * tests check the activity title, the rows it lists, and the ACTION_VIEW intent that a tapped row
 * starts. The open helper drives the activity through Robolectric's setup lifecycle before
 * returning it.
 */
package smart.tool.app.msoffice.fileview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest {

    private static FileViewActivity open(File directory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewActivity.class)
                .putExtra("extra_file_directory", directory.getAbsolutePath());
        return Robolectric.buildActivity(FileViewActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheDirectoryFilesAndOpensATappedOne() throws Exception {
        // The sub folder does not become a row, and a.txt is listed first even though it is
        // created after b.pdf.
        File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(dir, "sub").mkdirs();
        new File(dir, "b.pdf").createNewFile();
        new File(dir, "a.txt").createNewFile();

        FileViewActivity activity = open(dir);
        final RecyclerView list = activity.findViewById(R.id.file_view_recyclerview);
        // Rows are filled after setup returns, so the looper is pumped until the first child
        // appears.
        TestSupport.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });

        assertEquals(dir.getAbsolutePath(), activity.getTitle().toString());
        // Two rows: the two files, without the sub directory.
        assertEquals(2, list.getChildCount());
        assertEquals("a.txt", ((TextView) list.getChildAt(0).findViewById(R.id.item_file_name)).getText().toString());
        // Row 1 is b.pdf, so the tap should view that file with the PDF MIME type.
        list.getChildAt(1).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(dir, "b.pdf")), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void missingDirectoryShowsNoRows() {
        // The directory is never created, and the adapter is checked straight away without
        // pumping.
        FileViewActivity activity = open(new File(Environment.getExternalStorageDirectory(), "gone"));
        RecyclerView list = activity.findViewById(R.id.file_view_recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
