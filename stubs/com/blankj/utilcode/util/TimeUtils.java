// Stand-in for AndroidUtilCode's TimeUtils (com.blankj:utilcode): the served 1.30.7 would bring its own
// FileUtils beside the stand-in one. Formats a time in milliseconds as a local date and time.
package com.blankj.utilcode.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** e.g. "2024-05-31 14:02:09", in the default time zone. */
    public static String millis2String(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
