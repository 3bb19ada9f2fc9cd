/*
 * Runs the row actions of every list on three 3-byte files a, b and c per suffix: tap to open,
 * delete with confirmation, and the long-press menu for details, share and rename. FileAdapter is
 * reached through the search-by-type screen. open waits for three rows and lays out the
 * RecyclerView; row finds a view by id inside a bound holder; menu long-presses with the virtual
 * clock and picks an entry from the list dialog that appears; the latest dialog is always taken
 * from ShadowDialog. After a delete or rename, layout runs again before any row is looked up, so
 * the holders match the new data.
 */
package smart.tool.app.msoffice.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.tool.app.msoffice.TestSupport.pumpUntil;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.Glorious_ShowActivity;
import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;

/** Row actions of every list, run through Glorious_ShowActivity and its list fragments. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    /**
     * "class" extra, file suffix, MIME type of the VIEW intent, row view (tap / long press), delete view, cache key
     * after the index (null: FileAdapter keeps no cache). FileAdapter is reached through the search-by-type screen.
     */
    private static final Object[][] LISTS = {
            {"doc", ".doc", "application/msword", R.id.doc_linear, R.id.file_doc_delete, "doc"},
            {"pdf", ".pdf", "application/pdf", R.id.pdf_linear, R.id.file_pdf_delete, "pdf"},
            {"ppt", ".ppt", "application/vnd.ms-powerpoint", R.id.ppt_linear, R.id.file_ppt_delete, "ppt"},
            {"publisher", ".pub", "application/vnd.exstream-package", R.id.pub_linear, R.id.file_pub_delete, "pub"},
            {"excel", ".xls", "application/vnd.ms-excel", R.id.xls_linear, R.id.file_xls_delete, "xls"},
            {"XPS Document", ".xps", "application/vnd.ms-xpsdocument", R.id.xps_linear, R.id.file_xps_delete, "xps"},
            {"word", ".txt", "text/plain", R.id.word_linear, R.id.file_word_delete, "word"},
            {"image", ".jpg", "image/jpeg", R.id.id_num, R.id.item_image_delete, ""},
            {"music", ".mp3", "audio/mpeg", R.id.music_linear, R.id.item_music_delete, "music"},
            {"video", ".mp4", "video/mp4", R.id.video_linear, R.id.file_video_delete, "video"},
            {"apk", ".apk", "application/vnd.android.package-archive", R.id.apk_linear, R.id.item_apk_delete, "apk"},
            {"zip", ".zip", "application/zip", R.id.zip_linear, R.id.file_zip_delete, "zip"},
            {"filetype", ".csv", "text/comma-separated-values", R.id.file_linear, R.id.file_file_delete, null},
    };

    @Before
    public void freshStatics() throws Exception {
        // Clears static state such as cached scans, since every test relies on fresh lists.
        TestSupport.resetStatics();
    }

    @Test
    public void tapOpensFileAndConfirmedDeleteRemovesFileRowAndCache() throws Exception {
        for (Object[] list : LISTS) {
            String ext = (String) list[1];
            int rowId = (Integer) list[3];
            String key = (String) list[5];
            // Holds a, b and c of the list's suffix, in that order.
            File[] files = createFiles(ext);
            Glorious_ShowActivity activity = open((String) list[0], ext);
            RecyclerView rv = activity.findViewById(R.id.id_recyclerview);

            row(rv, 0, rowId).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(ext, Intent.ACTION_VIEW, view.getAction());
            assertEquals(ext, Uri.fromFile(files[0]), view.getData());
            // The MIME type must match the one LISTS gives for the suffix, such as
            // "application/pdf" for .pdf.
            assertEquals(ext, list[2], view.getType());

            // The delete view only opens a confirmation; the file stays until the positive button
            // is pressed.
            row(rv, 0, (Integer) list[4]).performClick();
            assertTrue(ext, files[0].exists());
            click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            // Lays the list out again so that the removal is applied and the remaining rows are
            // bound.
            layout(rv);
            assertFalse(ext, files[0].exists());
            assertEquals(ext, 2, rv.getAdapter().getItemCount());
            // A null key marks FileAdapter, which keeps no cache.
            if (key != null) {
                CacheStore cache = CacheStore.get(activity);
                // Deleting index 0 of three shifts the entries down: for doc, "0doc" now holds
                // b.doc, "1doc" holds c.doc, and "2doc" is gone.
                assertNull(ext, cache.getAsString("2" + key));
                assertTrue(ext, cache.getAsString("0" + key).contains(files[1].getAbsolutePath()));
                assertTrue(ext, cache.getAsString("1" + key).contains(files[2].getAbsolutePath()));
            }

            // the last row moved up: its long press acts on its own file
            menu(rv, 1, rowId, 1);
            // Menu entry 1 (details) on row 1 must name c, so the moved row's holder points at its
            // new file.
            assertTrue(ext, message(latestDialog()).contains(files[2].getAbsolutePath()));
            activity.finish();
        }
    }

    @Test
    public void longPressShowsDetailsSharesAndRenames() throws Exception {
        for (Object[] list : LISTS) {
            String ext = (String) list[1];
            int rowId = (Integer) list[3];
            File file = createFiles(ext)[0];
            Glorious_ShowActivity activity = open((String) list[0], ext);
            RecyclerView rv = activity.findViewById(R.id.id_recyclerview);

            menu(rv, 0, rowId, 1);
            String details = message(latestDialog());
            assertTrue(ext, details.contains("file name：" + file.getName()));
            // "abc" is three bytes; the labels use the same full-width colon as the app's text.
            assertTrue(ext, details.contains("File size：3 B"));
            assertTrue(ext, details.contains("file path：" + file.getAbsolutePath()));
            // The time must be lastModified formatted by TimeUtils.millis2String.
            assertTrue(ext, details.contains("time：" + TimeUtils.millis2String(file.lastModified())));
            latestDialog().dismiss();

            // Entry 2 starts a chooser that wraps an ACTION_SEND with the file's URI as
            // EXTRA_STREAM.
            menu(rv, 0, rowId, 2);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(ext, Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(ext, Intent.ACTION_SEND, send.getAction());
            assertEquals(ext, Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

            // Rename with nothing typed must refuse with a toast and leave the file in place.
            menu(rv, 0, rowId, 0);
            ShadowToast.reset();
            click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(ext, "Input can not be empty", ShadowToast.getTextOfLatestToast());
            assertTrue(ext, file.exists());

            // the typed name gets the list's suffix; FileAdapter's rename takes the name as typed
            menu(rv, 0, rowId, 0);
            AlertDialog rename = latestDialog();
            // The rename field is found by type inside the dialog window. FileAdapter is given the
            // full name, while the other lists are given "renamed" and add the suffix themselves.
            find(rename.getWindow().getDecorView(), EditText.class).setText(list[5] == null ? "renamed" + ext : "renamed");
            click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
            // The renamed file stays in the same folder as the original.
            File renamed = new File(file.getParentFile(), "renamed" + ext);
            assertTrue(ext, renamed.exists());
            assertFalse(ext, file.exists());
            layout(rv);
            row(rv, 0, rowId).performClick();
            // The renamed entry keeps position 0, and tapping it opens the new path.
            assertEquals(ext, Uri.fromFile(renamed), shadowOf(activity).getNextStartedActivity().getData());
            activity.finish();
        }
    }

    /** a, b and c with the suffix, 3 bytes each, in a folder of external storage. */
    private static File[] createFiles(String ext) throws Exception {
        // A folder per suffix such as "files.doc"; mkdirs must succeed, so the folder must not
        // exist yet.
        File dir = new File(Environment.getExternalStorageDirectory(), "files" + ext);
        assertTrue(dir.mkdirs());
        File[] files = {new File(dir, "a" + ext), new File(dir, "b" + ext), new File(dir, "c" + ext)};
        for (File file : files) {
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("abc");
            }
        }
        return files;
    }

    /** Opens the list screen (typing the suffix on the search-by-type screen) and waits for its three rows. */
    private static Glorious_ShowActivity open(String screen, String ext) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Glorious_ShowActivity.class)
                .putExtra("class", screen);
        Glorious_ShowActivity activity = Robolectric.buildActivity(Glorious_ShowActivity.class, intent).setup().get();
        // The search-by-type screen lists nothing until the suffix is typed and searched.
        if (screen.equals("filetype")) {
            ((EditText) activity.findViewById(R.id.search_input)).setText(ext);
            activity.findViewById(R.id.search_button).performClick();
        }
        final RecyclerView rv = activity.findViewById(R.id.id_recyclerview);
        // Waits until the adapter is set and holds exactly the three files.
        assertTrue(screen, pumpUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3));
        layout(rv);
        return activity;
    }

    private static void layout(RecyclerView rv) {
        // Idling first runs pending posts such as adapter updates; endAnimations then finishes
        // removal animations, so removed rows do not stay behind as children.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getItemAnimator().endAnimations();
    }

    private static View row(RecyclerView rv, int position, int id) {
        // Throws if the position has no bound holder, so layout must have run since the last
        // change.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Presses the row past the long-press timeout and lifts the finger (the press is consumed: nothing opens),
     * then picks the menu entry: 0 rename, 1 details, 2 share.
     */
    private static void menu(RecyclerView rv, int position, int rowId, int which) {
        View row = row(rv, position, rowId);
        long down = SystemClock.uptimeMillis();
        // Presses at (1, 1) inside the row.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A whole virtual second passes, well past the long-press timeout, so the long press fires
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lift keeps the same downTime, so the view sees it as the end of this press.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may have started, which proves the lift did not also count as a tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Position and id are both set to which, selecting the menu entry without touching its row
        // view.
        latestDialog().getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        // The cast assumes the dialog is the support library AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(View button) {
        button.performClick();
        // Runs whatever the click posted, such as dismissing a dialog or updating the list, before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog body through the platform id android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the root itself first and returns null when no view of
        // the type exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
