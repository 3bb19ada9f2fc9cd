// Stand-in for the obfuscated time utility class the app calls (its library is not served): formats
// a time in milliseconds as a local date and time.
package com.b.a.a;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class d {

    private d() {
    }

    /** e.g. "2024-05-31 14:02:09", in the default time zone. */
    public static String a(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
