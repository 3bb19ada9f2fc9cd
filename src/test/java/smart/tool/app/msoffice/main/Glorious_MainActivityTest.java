/*
 * Drives the main screen against Robolectric storage that holds two files with fixed times. The
 * test checks the storage summary card, the newest-first recent list, the intent a recent row
 * starts, the Glorious_ShowActivity intent with its "class" extra for each of the 14 category
 * entries, and the volume screen opened from the storage card. Statics are reset before the test,
 * and TestSupport.pumpUntil waits for the asynchronous loading before anything is asserted.
 */
package smart.tool.app.msoffice.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smart.tool.app.msoffice.Glorious_ShowActivity;
import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.volumeinfo.Almondlab_VolumeInfoActivity;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class Glorious_MainActivityTest {

    @Before
    public void freshStatics() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void showsStorageAndRecentFilesAndOpensEveryCategory() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File doc = new File(storage, "Documents/a.doc");
        File notes = new File(storage, "notes.txt");
        // a.doc lives in a Documents subfolder, which has to exist before the file can be created.
        doc.getParentFile().mkdirs();
        assertTrue(doc.createNewFile() && notes.createNewFile());
        // notes.txt (1,600,000,000,000 ms) is newer than a.doc (1,500,000,000,000 ms), so it
        // should be the first recent row.
        doc.setLastModified(1_500_000_000_000L);
        notes.setLastModified(1_600_000_000_000L);

        final Glorious_MainActivity main = Robolectric.buildActivity(Glorious_MainActivity.class).setup().get();
        final RecyclerView recent = main.findViewById(R.id.volume_info_recyclerview);
        // Waits for both recent entries and for the path text; assertTrue fails the test if
        // pumpUntil returns false.
        assertTrue(TestSupport.pumpUntil(() -> recent.getAdapter().getItemCount() == 2
                && text(main, R.id.main_path).length() > 0));

        main.getSupportActionBar().setTitle("Files");
        assertEquals("Files", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Internal storage", text(main, R.id.main_title));
        // The free-space figure depends on the environment, so only the suffix is checked.
        assertTrue(text(main, R.id.main_subtitle).endsWith(" free"));
        assertTrue(text(main, R.id.main_size).length() > 0);
        // The date shown is the storage directory's own time in the default TimeUtils format.
        assertEquals(TimeUtils.millis2String(storage.lastModified()), text(main, R.id.main_date));
        assertEquals(storage.getPath(), text(main, R.id.main_path));

        // Newest first; a row opens its file.
        recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // An adapter count of 2 does not create child views; measuring and laying out the list
        // binds the rows so that getChildAt works.
        recent.layout(0, 0, 1080, 1920);
        assertEquals("notes.txt", ((TextView) recent.getChildAt(0).findViewById(R.id.volume_info_title)).getText());
        assertEquals("a.doc", ((TextView) recent.getChildAt(1).findViewById(R.id.volume_info_title)).getText());
        // Row 1 is a.doc, so the intent should carry its path and the Word MIME type.
        recent.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(doc.getPath(), open.getData().getPath());
        assertEquals("application/msword", open.getType());

        // Each entry starts Glorious_ShowActivity, and the expected "class" extras below show that
        // the XPS entry passes "XPS Document" while the others pass a short lowercase word.
        int[] entries = {R.id.main_word, R.id.main_doc, R.id.main_excel, R.id.main_ppt, R.id.main_xps,
                R.id.main_publisher, R.id.main_pdf, R.id.main_image, R.id.main_music, R.id.main_video,
                R.id.main_apk, R.id.main_zip, R.id.main_filename, R.id.main_filetype};
        List<String> classes = new ArrayList<>();
        for (int entry : entries) {
            main.findViewById(entry).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the intent from its own click.
            Intent show = shadowOf(main).getNextStartedActivity();
            assertEquals(Glorious_ShowActivity.class.getName(), show.getComponent().getClassName());
            classes.add(show.getStringExtra("class"));
        }
        assertEquals(Arrays.asList("word", "doc", "excel", "ppt", "XPS Document", "publisher", "pdf", "image",
                "music", "video", "apk", "zip", "filename", "filetype"), classes);

        // The storage card passes the storage path to the volume screen in the "operation_action"
        // extra.
        main.findViewById(R.id.main_storage).performClick();
        Intent volume = shadowOf(main).getNextStartedActivity();
        assertEquals(Almondlab_VolumeInfoActivity.class.getName(), volume.getComponent().getClassName());
        assertEquals(storage.getPath(), volume.getStringExtra("operation_action"));
    }

    /**
     * Reads a TextView's text as a String for comparison.
     */
    private static String text(Glorious_MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
