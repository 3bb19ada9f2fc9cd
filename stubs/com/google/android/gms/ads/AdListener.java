// Stand-in for the Google Mobile Ads SDK, which is not served: the ad callbacks, with empty bodies.
// The no-argument callbacks keep the names the app calls them by: a() opened, b() loaded, c() closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was opened (shown). */
    public void a() {
    }

    /** The ad has loaded. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
