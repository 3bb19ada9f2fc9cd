/*
 * Checks that the image screen gets its setup from the base menu activity. That setup puts one
 * root layout around the toolbar and the content, installs the toolbar as the support action bar,
 * and calls the init hooks once each in a fixed order. Recording calls super first in each hook
 * and then appends a step, so its list shows the order in which the base class called the hooks.
 */
package smart.tool.app.msoffice.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import smart.tool.app.msoffice.R;

@RunWith(RobolectricTestRunner.class)
public class ImageActivity_GloriousTest {

    /** The image screen, recording the base menu activity's init steps. */
    public static class Recording extends ImageActivity_Glorious {
        /**
         * Filled during setup() and read by the test afterwards.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        protected void initViews() {
            super.initViews();
            // The toolbar is already the action bar when the first step runs.
            steps.add("initViews " + getSupportActionBar().getClass().getSimpleName());
        }

        @Override
        protected void initData() {
            super.initData();
            steps.add("initData");
        }

        @Override
        protected void initListeners() {
            super.initListeners();
            steps.add("initListeners");
        }

        @Override
        protected void loadData() {
            super.loadData();
            steps.add("loadData");
        }
    }

    @Test
    public void opensWithCommonLayoutAndToolbarAsActionBar() {
        Recording activity = Robolectric.buildActivity(Recording.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The toolbar and the content share the first child of the window content as their parent,
        // so a single root layout holds both.
        assertSame(content.getChildAt(0), activity.findViewById(R.id.toolbar).getParent());
        assertSame(content.getChildAt(0), activity.findViewById(R.id.content).getParent());
        // A title set through the action bar that shows up on the Toolbar proves that the Toolbar
        // backs the action bar.
        activity.getSupportActionBar().setTitle("Images");
        assertEquals("Images", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // ToolbarActionBar is the AppCompat action bar class that is used when a Toolbar is set as
        // the action bar.
        assertEquals("[initViews ToolbarActionBar, initData, initListeners, loadData]", activity.steps.toString());
    }
}
