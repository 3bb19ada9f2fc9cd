package smart.tool.app.msoffice.aaaaaaa_splash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherShowsSplashLayout() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        ViewGroup content = splash.findViewById(android.R.id.content);
        View expected = LayoutInflater.from(splash).inflate(R.layout.spash_screen, null);
        assertEquals(1, content.getChildCount());
        assertEquals(expected.getClass(), content.getChildAt(0).getClass());
        assertEquals(((ViewGroup) expected).getChildCount(), ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
