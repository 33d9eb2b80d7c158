/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads); no ad server is reachable
 * here. Only the members that SplashScreen and AdsClass call. No ad is ever served: loadAd()
 * reports an error to the listener on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.reportNoFill(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing: no ad is ever loaded. */
    public boolean show() {
        return false;
    }
}
