/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads); no ad server is reachable
 * here. Only the members that SplashScreen and AdsClass call. No ad is ever served: loadAd()
 * reports an error to the listener on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    /** An empty view: the stand-in never loads an ad to render. */
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
