/*
 * Singleton giving string access to the SharedPreferences file named by the app_name string.
 * getInstance replaces the static Context and appName on every call while creating the instance
 * only once, so all holders use the Context of the latest caller.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.SharedPreferences;

import smart.tool.app.msoffice.R;

public class PrefsStore {

    private static PrefsStore instance;
    private static Context context;
    public static String appName;


    public static PrefsStore getInstance(Context mContext) {
        context = mContext;
        appName = mContext.getString(R.string.app_name);
        if (instance == null)
            instance = new PrefsStore();
        return instance;

    }

    /**
     * Returns "" when no getInstance call has set a Context yet or the key is missing.
     */
    public String getString(String key) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
            value = prefs.getString(key, "");
        }
        return value;

    }

    public void putString(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
