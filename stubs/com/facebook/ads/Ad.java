// Stand-in for the Facebook Audience Network SDK, which is not served: what every ad is.
package com.facebook.ads;

public interface Ad {
}
