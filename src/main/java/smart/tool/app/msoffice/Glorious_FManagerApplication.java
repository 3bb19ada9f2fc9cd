/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * then.
 */
package smart.tool.app.msoffice;

import android.app.Application;

public class Glorious_FManagerApplication extends Application {
    private static Glorious_FManagerApplication instance;

    public static Glorious_FManagerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
