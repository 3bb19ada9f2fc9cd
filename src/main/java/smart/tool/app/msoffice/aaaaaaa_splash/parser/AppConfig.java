/*
 * Keeps process-wide settings in static fields and gives static helpers for a connectivity check
 * and for int and boolean flags in the SharedPreferences file named after the package. Request
 * URLs elsewhere are built as serviceUrl, then a path, then "/", then appId. The fetchers
 * overwrite privacyLink and acLink from each response, so their values come from whichever
 * response last reached that code.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;

public class AppConfig {
    /**
     * Static lists shared by the whole process; this class only creates them empty.
     */
    public static ArrayList<AppItem> splashItems = new ArrayList<AppItem>();
    public static ArrayList<AppItem> exitItems = new ArrayList<AppItem>();
    public static String appId = "YOUR_APP_ID";
    public static String serviceUrl = "http://apps.example/service";
    public static String splashPath = "/app_link/demo_studio_splash";
    public static String exitPath = "/app_link/demo_studio_exit";
    public static String privacyLink = "";
    public static String acLink = "";
    public static String imageBaseUrl = "http://apps.example/images/";
    public static String pubadsPath = "/app_link/demo_studio_pubads/";
    public static boolean adsEnabled = true;

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not yet connected.
        return (net != null && net.isConnected());
    }

    public static void putInt(Context context, String key, int value) {
        // The file is named after the package, not the app_name string used by AppPreferences and
        // PrefsStore, so keys written here cannot be read there.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putInt(key, value);
        preferencesEditor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }
}
