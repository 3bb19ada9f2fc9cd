// Stand-in for the Google Mobile Ads SDK, which is not served: an ad request carries nothing;
// the stand-in loaders fill every request with a local placeholder ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
