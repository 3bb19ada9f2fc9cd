/*
 * Static string and boolean accessors for the SharedPreferences file named by the app_name string,
 * the same file PrefsStore reads, so a value such as AdLoader's "ads_json" written here can be
 * read back through PrefsStore. Writes use commit, which blocks until the value is on disk.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.SharedPreferences;

import smart.tool.app.msoffice.R;

public class AppPreferences {

    /**
     * A null Context yields "" instead of throwing, the same value as a missing key.
     */
    public static String getString(Context context, String key) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            value = prefs.getString(key, "");
        }
        return value;

    }

    /**
     * The Context must be non-null here; only the getters tolerate null.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        boolean value = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            value = prefs.getBoolean(key, false);
        }
        return value;
    }
}
