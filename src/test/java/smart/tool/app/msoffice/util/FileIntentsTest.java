package smart.tool.app.msoffice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VIEW intent every list row and recent file opens. */
@RunWith(RobolectricTestRunner.class)
public class FileIntentsTest {

    @Test
    public void viewsTheFileWithTheMimeTypeOfItsExtension() {
        String[][] cases = {
                {"/s/a.doc", "application/msword"},
                {"/s/report.xls", "application/vnd.ms-excel"},
                {"/s/slides.ppt", "application/vnd.ms-powerpoint"},
                {"/s/X.PDF", "application/pdf"},
                {"/s/notes.txt", "text/plain"},
                {"/s/pic.jpg", "image/jpeg"},
                {"/s/song.mp3", "audio/mpeg"},
                {"/s/clip.mp4", "video/mp4"},
                {"/s/app.apk", "application/vnd.android.package-archive"},
                {"/s/pack.zip", "application/zip"},
                {"/s/card.unknownext", "*/*"},
                {"/s.d/README", "*/*"},
        };
        for (String[] c : cases) {
            Intent intent = FileIntents.getOpenFileIntent(c[0]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("file://" + c[0], intent.getDataString());
            // The path is used as the assertion message, so a failure names its row.
            assertEquals(c[0], c[1], intent.getType());
            // The flag lets the intent be started from a context that is not an Activity.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
