// Stand-in for the Google Mobile Ads SDK, which is not served: the ad callbacks, with empty bodies.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was opened (shown). */
    public void onAdOpened() {
    }

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
