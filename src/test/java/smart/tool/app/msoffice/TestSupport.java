package smart.tool.app.msoffice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.stubserver.AppLinkServer;

/** Shared test plumbing: pumping the main looper while other threads work, and the app-link stand-in server. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds or 10 s pass; returns the condition's last value. */
    public static boolean pumpUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > deadline) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app-link stand-in on 127.0.0.1 with stubs/data and points AppConfig at it. */
    public static AppLinkServer startServer() throws Exception {
        AppLinkServer server = AppLinkServer.start(new File(System.getProperty("basedir"), "stubs/data"));
        AppConfig.serviceUrl = server.serviceUrl();
        AppConfig.imageBaseUrl = server.imageBaseUrl();
        return server;
    }
}
