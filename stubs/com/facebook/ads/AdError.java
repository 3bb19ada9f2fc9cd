// Stand-in for the Facebook Audience Network SDK, which is not served: an ad load error (the stand-in
// never fails, so it carries nothing).
package com.facebook.ads;

public class AdError {
}
