// Stand-in for the Facebook Audience Network SDK, which is not served: a native ad whose load reports
// one plain local placeholder ad (posted on the main looper).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener adListener;

    /** An image asset of the ad. */
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Reports loaded from a later main-looper turn. */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Placeholder ad";
    }

    public String getAdSocialContext() {
        return "Local stand-in, no ad network";
    }

    public String getAdBody() {
        return "Placeholder for placement " + placementId + ".";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** A plain grey square. */
    public Image getAdIcon() {
        return new Image(new ColorDrawable(Color.LTGRAY));
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(image.drawable);
        }
    }

    /** The given views report a click of this ad to its listener. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(onClick);
        }
    }
}
