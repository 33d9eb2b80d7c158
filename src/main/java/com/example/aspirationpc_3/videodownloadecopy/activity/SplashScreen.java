/*
 * Launch screen that decides when to move on to MainActivity. Without connectivity it waits
 * SPLASH_TIME_OUT, then starts MainActivity and finishes. With connectivity it loads an
 * interstitial ad and lets the listener callbacks navigate. A successful load starts MainActivity
 * but keeps this activity alive, and the static splashActivity reference with fbFullscreen lets
 * code holding it show the ad later through showFbfullScreen.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.network.ConnectivityReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SplashScreen extends BaseActivity {
    /**
     * Milliseconds, giving a three-second pause on both the offline path and the ad-error path.
     */
    private static int SPLASH_TIME_OUT = 3000;
    public InterstitialAd fbFullscreen;
    public static SplashScreen splashActivity;

    private static final String TAG = "SplashScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is set before the content view is attached, so the layout starts without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splesh_activity);
        splashActivity = this;
        if (ConnectivityReceiver.isConnected()) {
            loadFacebookFullscreenAds();
        } else {
            // The Handler posts to this thread's looper, so the runnable starts MainActivity on
            // the UI thread once the delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    public void loadFacebookFullscreenAds() {
        // The ad unit id comes from string resources; the listener must be set before loadAd so no
        // callback is missed.
        fbFullscreen = new InterstitialAd(this, getResources().getString(R.string.faceboook_fullscreen_ads_id));
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        fbFullscreen.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e(TAG, "onError facebook fullscreen: ");
                // A load failure still reaches MainActivity, after the same delay as the offline
                // path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "fb fullscreen onAdLoaded: ");
                // Unlike the other paths, finish() is not called here, so this activity stays in
                // the back stack holding the loaded ad.
                Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(mainIntent);


            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e(TAG, "onLoggingImpression: ");
            }

        });
        fbFullscreen.loadAd();
    }

    public void showFbfullScreen() {
        // fbFullscreen is null until loadFacebookFullscreenAds has run, so that call must come
        // first; show() happens only once loading has completed.
        if (fbFullscreen.isAdLoaded()) {
            fbFullscreen.show();
        }
    }

}
