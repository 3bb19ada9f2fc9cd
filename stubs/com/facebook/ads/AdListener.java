// Stand-in for the Facebook Audience Network SDK, which is not served: the ad callbacks, with the names
// the app calls them by: a(ad) loaded, b(ad) clicked, c(ad) impression logged.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    /** The ad has loaded. */
    void a(Ad ad);

    /** The ad was clicked. */
    void b(Ad ad);

    /** The ad's impression was logged. */
    void c(Ad ad);
}
