package smart.tool.app.msoffice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import butterknife.internal.DebouncingOnClickListener;
import smart.tool.app.msoffice.data.OfficeRepository;
import smart.tool.app.msoffice.stubserver.AppLinkServer;
import smart.tool.app.msoffice.util.CacheStore;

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

    /**
     * Each test has its own Application and folders, which the app's singletons would outlive; ButterKnife
     * re-enables clicks from a posted message that an earlier test's looper may have dropped.
     */
    public static void resetStatics() throws Exception {
        setStatic(OfficeRepository.class, "instance", null);
        setStatic(CacheStore.class, "instance", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
