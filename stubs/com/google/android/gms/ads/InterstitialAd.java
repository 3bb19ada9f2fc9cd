// Stand-in for the Google Mobile Ads SDK, which is not served: an interstitial that "loads" at once
// and, when shown, reports opened and closed. Callbacks are posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Reports loaded from a later main-looper turn; the listener is read when the post runs, so a
     * listener set right after this call still hears it.
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                AdListener listener = adListener;
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Show: an ad is used once; reports opened, then closed. Does nothing unless loaded. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.a();
                }
                listener = adListener;
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }
}
