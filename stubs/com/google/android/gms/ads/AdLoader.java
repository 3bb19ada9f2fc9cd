// Stand-in for the Google Mobile Ads SDK, which is not served: a native-ad loader that hands one
// plain local house ad (marked as a placeholder, no images, no logo) to the content-ad listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

public final class AdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.contentAdListener = builder.contentAdListener;
    }

    /** Hands the house ad to the content-ad listener from a later main-looper turn. */
    public void loadAd(AdRequest request) {
        // The request is ignored and every call succeeds with a new placeholder ad in this stub,
        // unlike the SDK, which fetches an ad and can fail.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (contentAdListener != null) {
                    contentAdListener.onContentAdLoaded(new HouseContentAd(context, adUnitId));
                }
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdListener = listener;
            return this;
        }

        /**
         * This stub stores the listener but never calls it, unlike the SDK, which reports a failed
         * load to it.
         */
        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * This stub keeps the options but never applies them to the ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The local placeholder ad: texts only. */
    private static final class HouseContentAd extends NativeContentAd {
        private final String advertiser;
        private final String adUnitId;

        HouseContentAd(Context context, String adUnitId) {
            this.advertiser = context.getPackageName();
            this.adUnitId = adUnitId;
        }

        @Override
        public CharSequence getHeadline() {
            return "Placeholder ad";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public CharSequence getBody() {
            return "Local placeholder for ad unit " + adUnitId + "; no ad service is used.";
        }

        @Override
        public NativeAd.Image getLogo() {
            return null;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }

        @Override
        public CharSequence getAdvertiser() {
            return advertiser;
        }
    }
}
