// Stand-in for the Facebook Audience Network SDK, which is not served: a native ad whose load reports
// one plain local placeholder ad (posted on the main looper). Members keep the names the app calls:
// b() load, f() title, i() social context, g() body, h() call to action, d() icon.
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

    /** Load: reports loaded from a later main-looper turn. */
    public void b() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(NativeAd.this);
                }
            }
        });
    }

    /** Title. */
    public String f() {
        return "Placeholder ad";
    }

    /** Social context. */
    public String i() {
        return "Local stand-in, no ad network";
    }

    /** Body. */
    public String g() {
        return "Placeholder for placement " + placementId + ".";
    }

    /** Call to action. */
    public String h() {
        return "Open";
    }

    /** Icon: a plain grey square. */
    public Image d() {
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
                    adListener.b(NativeAd.this);
                }
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(onClick);
        }
    }
}
