// Stand-in for the Facebook Audience Network SDK, which is not served: the small badge that marks an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("Ad");
    }
}
