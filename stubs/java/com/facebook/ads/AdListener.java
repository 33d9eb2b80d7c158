/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads); no ad server is reachable
 * here. Only the members that SplashScreen and AdsClass call. No ad is ever served: loadAd()
 * reports an error to the listener on the main thread.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
