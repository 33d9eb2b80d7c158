/*
 * Wraps Facebook Audience Network ads for one activity. loadFacebookFullscreenAds creates an
 * interstitial and starts loading it; showFbInterstitial shows it later once it reports loaded, so
 * the load call has to come first or the show does nothing. Both native-ad methods go through
 * loadNativeAd, which renders the ad into the caller's layout on success and hides that layout on
 * error. Errors are only logged under TAG.
 */
package com.example.aspirationpc_3.videodownloadecopy.network;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

/**
 * Loads and shows the interstitial and the native ads of the screens and lists.
 */
public class AdsClass {
    private static final String TAG = "AdsClass";
    private Activity activity;
    private InterstitialAd interstitialAd;

    public AdsClass(Activity activity) {
        this.activity = activity;
    }

    public void loadFacebookFullscreenAds() {
        // Each call replaces the previous interstitial with a new one built from the ad id in
        // resources.
        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.faceboook_fullscreen_ads_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            // Only errors are acted on, by logging; the other callbacks are required by the
            // interface and left empty.
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "interstitial onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial only once it has loaded.
     */
    public void showFbInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Same as loadFacebookNativeAdWithMediaRound: both pass the layout to loadNativeAd.
     */
    public void loadFacebookNativeAd(LinearLayout layout) {
        loadNativeAd(layout);
    }

    public void loadFacebookNativeAdWithMediaRound(LinearLayout layout) {
        loadNativeAd(layout);
    }

    /**
     * Puts the loaded ad into layout; the layout is hidden when the ad fails.
     */
    private void loadNativeAd(final LinearLayout layout) {
        // A new NativeAd for each call, so every layout makes its own ad request.
        final NativeAd nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.faceboook_native_ads_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "native onError: " + adError.getErrorMessage());
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Old content is cleared first, so a reload shows one ad rather than a stack of
                // them.
                layout.removeAllViews();
                layout.addView(NativeAdView.render(activity, nativeAd));
                // Set visible here because an earlier error may have left the layout GONE.
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
