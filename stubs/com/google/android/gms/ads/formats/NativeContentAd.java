// Stand-in for the Google Mobile Ads SDK, which is not served: a native "content" ad and its load callback.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract CharSequence getHeadline();

    /** Never null; may be empty. */
    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    /** May be null. */
    public abstract NativeAd.Image getLogo();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();
}
