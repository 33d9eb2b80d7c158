/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads); no ad server is reachable
 * here. Only the members that SplashScreen and AdsClass call. No ad is ever served: loadAd()
 * reports an error to the listener on the main thread.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill: the ads stand-in serves no ads");
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Every load ends here: NO_FILL, reported to the listener on the main thread. */
    static void reportNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, NO_FILL);
                }
            }
        });
    }
}
