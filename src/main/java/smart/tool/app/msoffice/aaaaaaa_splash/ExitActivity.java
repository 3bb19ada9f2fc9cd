/*
 * Exit screen: onCreate shows whatever list AppConfig.exitItems already holds and wires the Yes
 * and No buttons. onResume registers a connectivity receiver that calls onNetworkChanged, and
 * onPause unregisters it, so the two must stay paired. onNetworkChanged either starts a fetch
 * whose result comes back through onExitLoaded, or parses the stored "exit_json" response and
 * passes it to onExitLoaded itself. onExitLoaded writes into the shared static AppConfig.exitItems
 * and rebuilds the grid from it, so a list loaded here is also what the next screen reading that
 * field sees.
 */
package smart.tool.app.msoffice.aaaaaaa_splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.aaaaaaa_splash.adapter.AppListAdapter;
import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppLinkFetcher;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.NetworkChangeReceiver;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.PrefsStore;

/**
 * The "exit?" screen SplashActivity opens on back with request code 1020. Yes returns RESULT_OK,
 * so the home screen finishes too; No (or back) returns RESULT_CANCELED. The grid shows
 * AppConfig.exitItems and is refreshed on every connectivity broadcast while this screen is
 * resumed: from the server when online, from the stored "exit_json" when offline.
 */
public class ExitActivity extends AppCompatActivity implements AppLinkFetcher.AppLinkListener {
    /**
     * Created anew on every onResume, because the previous instance was unregistered in onPause.
     */
    private NetworkChangeReceiver networkReceiver;
    private GridView exitGrid;

    private void showExitList(final ArrayList<AppItem> items) {
        // A new adapter replaces the old one on each call; a null list shows an empty grid.
        exitGrid.setAdapter(new AppListAdapter(this, items, true));
        exitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Connectivity is checked at click time, not when the list was loaded.
                if (AppConfig.isNetworkAvailable(ExitActivity.this)) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(items.get(position).getAppLink()));
                    try {
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this,
                                "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this,
                            "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called by NetworkChangeReceiver. Online, the exit list is fetched again and arrives in
     * onExitLoaded; offline, it is parsed from the response AppLinkFetcher stored as "exit_json".
     */
    public void onNetworkChanged() {
        // loadExit reports back through this activity's AppLinkListener methods, so online results
        // arrive in onExitLoaded.
        AppLinkFetcher fetcher = new AppLinkFetcher();
        if (AppConfig.isNetworkAvailable(this)) {
            fetcher.loadExit(this, AppConfig.exitPath);
        } else {
            String exitJson = PrefsStore.getInstance(this).getString("exit_json");
            if (!TextUtils.isEmpty(exitJson)) {
                try {
                    JSONObject response = new JSONObject(exitJson);
                    // The stored response goes through onExitLoaded like a fetched one, so a null
                    // or empty parse keeps the current list.
                    onExitLoaded(fetcher.parseItems(response.getJSONArray("data")));
                } catch (JSONException e) {
                    // Malformed stored JSON is only logged; the grid keeps what it shows.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Left empty: this screen shows only the exit list.
     */
    @Override
    public void onSplashLoaded(ArrayList<AppItem> items) {
    }

    /**
     * A null or empty result keeps the list already shown.
     */
    @Override
    public void onExitLoaded(ArrayList<AppItem> items) {
        if (items != null && items.size() > 0) {
            // Replaces the shared static list, not a copy held by this screen.
            AppConfig.exitItems = items;
        }
        showExitList(AppConfig.exitItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        exitGrid = findViewById(R.id.gvExitApps);
        // Before any load has arrived this may be null, which shows an empty grid.
        showExitList(AppConfig.exitItems);
        findViewById(R.id.btnExitYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btnExitNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
    }
}
