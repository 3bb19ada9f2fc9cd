package smart.tool.app.msoffice.util;

import android.util.Log;

/**
 * Debug log lines; d and log write the same way.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
