/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads); no ad server is reachable
 * here. Only the members that SplashScreen and AdsClass call. No ad is ever served: loadAd()
 * reports an error to the listener on the main thread.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill: the ads stand-in serves no ads");
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
