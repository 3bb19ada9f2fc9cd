/*
 * run drives the whole sequence with four helpers. start builds an activity from an intent's class
 * name. iconsLoaded and printTexts inspect the view tree. savePicture draws the decor view to a
 * PNG, but only under NATIVE graphics. The Host runner's static block runs when the class loads,
 * before any runner is constructed; it sets the graphics mode property only when the caller gave
 * none. The server is stopped in a finally block whatever happens in between.
 */
package smart.tool.app.msoffice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.annotation.GraphicsMode;

import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;
import smart.tool.app.msoffice.stubserver.AppLinkServer;

/**
 * Not a test: the start command (README "Run", {@code mvn -B -q test -Prun}). It does the host's part only:
 * starts the app-link stand-in, launches the manifest's MAIN/LAUNCHER activity under Robolectric, lets the app
 * go on to its home screen by itself, prints what that screen shows and saves a picture under target/.
 */
@RunWith(RunApp.Host.class)
public class RunApp {

    /** Robolectric's runner, with NATIVE graphics (which can draw a picture) where its library exists: x86-64. */
    public static class Host extends RobolectricTestRunner {
        static {
            // A missing os.arch becomes an empty string, which matches neither name, so the
            // property stays unset.
            String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
            if (System.getProperty("robolectric.graphicsMode") == null
                    && (arch.equals("amd64") || arch.equals("x86_64"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void run() throws Exception {
        AppLinkServer server = TestSupport.startServer();
        System.out.println("[run] app-link server " + server.baseUrl());
        // The finally block stops the server even if any step below throws.
        try {
            // The system keeps the connectivity broadcast sticky; a receiver registered later gets it at once.
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            // As a launcher does: the package's activity for MAIN/LAUNCHER.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first match is taken as the launcher activity.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            String launcher = found.get(0).activityInfo.name;
            System.out.println("[run] launcher " + launcher);
            // An explicit class name lets start load the activity class by reflection, and
            // NEW_TASK is how a launcher starts an app.
            Activity activity = start(main.setClassName(found.get(0).activityInfo.packageName, launcher)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            // Follow each started activity until one stays (the splash moves on after 1 s and its interstitial).
            for (int hop = 0; hop < 5; hop++) {
                // Advances the main looper's clock by 1.5 s so that posts delayed up to that long
                // run. The cap of five hops keeps a cycle of activities from looping forever.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
                Intent next = null;
                // Drains every started intent. Implicit ones, which have no component, are only
                // logged, and the last explicit one becomes the next screen.
                for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() == null) {
                        System.out.println("[run] " + activity.getClass().getSimpleName() + " asked the system: "
                                + started.getAction() + " (left unanswered)");
                    } else {
                        next = started;
                    }
                }
                // No explicit start means the current activity stayed, so it is the screen that is
                // shown.
                if (next == null) {
                    break;
                }
                System.out.println("[run] " + activity.getClass().getSimpleName()
                        + (activity.isFinishing() ? " finished" : "") + ", started " + next.getComponent().getClassName());
                activity = start(next);
            }
            System.out.println("[run] showing " + activity.getClass().getName());

            final GridView grid = activity.findViewById(R.id.rvApplist);
            // pumpUntil keeps the looper running for up to 10 s while the server response and the
            // icons arrive. filled is false if the grid is missing or that time runs out.
            boolean filled = grid != null && TestSupport.pumpUntil(() -> grid.getAdapter() != null
                    && grid.getAdapter().getCount() > 0 && iconsLoaded(grid));
            View root = activity.getWindow().getDecorView();
            System.out.println("[run] home screen texts:");
            printTexts(root);
            if (filled) {
                ListAdapter adapter = grid.getAdapter();
                System.out.println("[run] promo apps from the server (" + adapter.getCount() + "):");
                for (int i = 0; i < adapter.getCount(); i++) {
                    AppItem item = (AppItem) adapter.getItem(i);
                    System.out.println("[run]   " + item.getAppName() + "  " + item.getAppLink());
                }
            } else {
                System.out.println("[run] promo grid NOT filled from the server");
            }
            // The picture is taken whether or not the grid filled.
            savePicture(root);
        } finally {
            server.stop();
        }
    }

    /**
     * The intent needs an explicit component. setup takes the activity through create, start and
     * resume, so its views exist on return.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only children the grid has laid out are checked, not every adapter item. A row without the
     * ivAppIcon view does not hold the wait back.
     */
    private static boolean iconsLoaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = grid.getChildAt(i).findViewById(R.id.ivAppIcon);
            if (icon != null && icon.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree. A
     * view without an id prints with an empty name before the colon.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("[run]   " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void savePicture(View root) {
        // The mode comes from Robolectric's resolved configuration, so it reflects the property
        // set in Host or one passed by the caller.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("[run] no picture: Robolectric draws with LEGACY graphics on this machine ("
                    + System.getProperty("os.arch") + ")");
            return;
        }
        try {
            // Uses the decor view's laid-out size. A zero width or height makes createBitmap
            // throw, and the catch reports it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // basedir is read as a system property, and the picture goes to target/ beneath it.
            File file = new File(System.getProperty("basedir"), "target/home-screen.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("[run] picture " + file);
        } catch (Throwable e) {
            System.out.println("[run] no picture: drawing failed: " + e);
        }
    }
}
