/*
 * Drives ExitActivity's reaction to connectivity changes while offline. The test clears
 * AppConfig.exitItems, removes the network, then stores exit_json in PrefsStore and broadcasts a
 * change, twice over. The first stored list has two valid entries and must fill the grid with 2.
 * The second pairs a valid entry with an empty object, and the grid must still show the earlier 2.
 */
package smart.tool.app.msoffice.aaaaaaa_splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /** Offline, a connectivity change restores the list from exit_json; a bad stored entry keeps the list shown. */
    @Test
    public void offlineChangeRestoresStoredExitListAndKeepsItOnABadEntry() {
        Context app = RuntimeEnvironment.getApplication();
        // Cleared so that no list left in the static by an earlier test fills the grid.
        AppConfig.exitItems = new ArrayList<AppItem>();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String entry = "{\"application_name\":\"A\",\"application_link\":\"market://a\",\"icon_link\":\"\"}";
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gvExitApps);

        PrefsStore.getInstance(app).putString("exit_json", "{\"data\":[" + entry + "," + entry + "]}");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so the screen reacts only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        PrefsStore.getInstance(app).putString("exit_json", "{\"data\":[" + entry + ",{}]}");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
    }
}
