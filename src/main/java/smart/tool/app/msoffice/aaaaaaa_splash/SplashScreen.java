/*
 * Shows a full-screen splash layout for one second. Then, if a network is available, it loads a
 * full-screen interstitial and moves on to SplashActivity when the ad closes or fails to load.
 * Offline it moves on right away. openMainScreen finishes this activity, so back from
 * SplashActivity does not return to the splash.
 */
package smart.tool.app.msoffice.aaaaaaa_splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;

public class SplashScreen extends Activity {
    private InterstitialAd interstitialAd;

    private void openMainScreen() {
        Intent intent = new Intent(SplashScreen.this,
                SplashActivity.class);
        startActivity(intent);
        finish();
    }

    private void loadInterstitial() {
        // A new ad object is created for each call. Its listener decides when the splash leaves,
        // so the splash waits for the ad to load, fail or close.
        interstitialAd = new InterstitialAd(SplashScreen.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // When online the splash stays until the ad closes or fails to load.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialIfReady();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                openMainScreen();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openMainScreen();
            }
        });
    }

    /**
     * Called from onAdLoaded. If the ad still reports not loaded, the app moves on rather than
     * leaving the splash showing.
     */
    private void showInterstitialIfReady() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openMainScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spash_screen);
        // The runnable is posted to the main thread after 1000 ms, so the connectivity check
        // happens one second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay has finished the splash: nothing more is opened.
                if (isFinishing()) {
                    return;
                }
                if (AppConfig.isNetworkAvailable(SplashScreen.this)) {
                    loadInterstitial();
                } else {
                    openMainScreen();
                }
            }
        }, 1000);
    }
}
