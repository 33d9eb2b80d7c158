package com.example.aspirationpc_3.videodownloadecopy;

import android.app.Application;

/**
 * Keeps the application instance, so that ConnectivityReceiver.isConnected() can reach a context.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
