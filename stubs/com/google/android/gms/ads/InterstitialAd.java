// Stand-in for the Google Mobile Ads SDK, which is not served: an interstitial that "loads" at once
// when the device is online (else it fails with a network error) and, when shown, reports opened
// and closed. Callbacks are posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** The SDK's AdRequest.ERROR_CODE_NETWORK_ERROR. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Reports loaded, or a network error when offline by then, from a later main-looper turn; the
     * listener is read when the post runs, so a listener set right after this call still hears it.
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                loaded = network != null && network.isConnected();
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is used once: reports opened, then closed. Does nothing unless loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdOpened();
                }
                listener = adListener;
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
