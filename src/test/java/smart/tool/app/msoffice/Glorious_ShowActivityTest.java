/*
 * Launches Glorious_ShowActivity once for each "class" extra value. Each time it checks that the
 * fragment placed in R.id.show_detial has the expected type and a view on screen. After the last
 * launch, back must finish the activity and start Glorious_MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Statics are reset before each test so that singletons tied to an
 * earlier test's Application are not reused.
 */
package smart.tool.app.msoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.adapter.ApkFragment;
import smart.tool.app.msoffice.adapter.DocFragment;
import smart.tool.app.msoffice.adapter.FileNameFragment;
import smart.tool.app.msoffice.adapter.FileTypeFragment;
import smart.tool.app.msoffice.adapter.ImageFragment;
import smart.tool.app.msoffice.adapter.MusicFragment;
import smart.tool.app.msoffice.adapter.PdfListFragment;
import smart.tool.app.msoffice.adapter.PptFragment;
import smart.tool.app.msoffice.adapter.PubFragment;
import smart.tool.app.msoffice.adapter.VideoFragment;
import smart.tool.app.msoffice.adapter.WordFragment;
import smart.tool.app.msoffice.adapter.XlsFragment;
import smart.tool.app.msoffice.adapter.XpsFragment;
import smart.tool.app.msoffice.adapter.ZipFragment;
import smart.tool.app.msoffice.main.Glorious_MainActivity;

/** The category screen. */
@RunWith(RobolectricTestRunner.class)
public class Glorious_ShowActivityTest {

    @Before
    public void freshStatics() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void showsTheFragmentOfEachClassAndGoesBackToTheMainScreen() {
        // Each row pairs the "class" extra, passed exactly as written, with the fragment class it
        // must produce.
        Object[][] shows = {
                {"word", WordFragment.class}, {"doc", DocFragment.class}, {"excel", XlsFragment.class},
                {"ppt", PptFragment.class}, {"XPS Document", XpsFragment.class}, {"publisher", PubFragment.class},
                {"pdf", PdfListFragment.class}, {"image", ImageFragment.class}, {"music", MusicFragment.class},
                {"video", VideoFragment.class}, {"apk", ApkFragment.class}, {"zip", ZipFragment.class},
                {"filename", FileNameFragment.class}, {"filetype", FileTypeFragment.class}};
        Glorious_ShowActivity show = null;
        for (Object[] expected : shows) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Glorious_ShowActivity.class)
                    .putExtra("class", (String) expected[0]);
            show = Robolectric.buildActivity(Glorious_ShowActivity.class, intent).setup().get();
            Fragment shown = show.getSupportFragmentManager().findFragmentById(R.id.show_detial);
            // The extra is also the assertion message, so a failure names the category that went
            // wrong.
            assertEquals((String) expected[0], expected[1], shown.getClass());
            // isShown needs the fragment's view and all its ancestors to be visible, so this
            // proves the fragment is attached and not hidden.
            assertTrue(shown.getView().isShown());
        }

        // Only the activity from the last round of the loop is checked for the way back.
        show.onBackPressed();
        assertTrue(show.isFinishing());
        Intent main = shadowOf(show).getNextStartedActivity();
        assertEquals(Glorious_MainActivity.class.getName(), main.getComponent().getClassName());
        // Tested as a single bit, since other flags may be set as well.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
