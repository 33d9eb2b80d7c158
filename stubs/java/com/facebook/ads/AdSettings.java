/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads); no ad server is reachable
 * here. Only the members that SplashScreen and AdsClass call. No ad is ever served: loadAd()
 * reports an error to the listener on the main thread.
 */
package com.facebook.ads;

public class AdSettings {
    /** Does nothing: the stand-in has no test devices. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
