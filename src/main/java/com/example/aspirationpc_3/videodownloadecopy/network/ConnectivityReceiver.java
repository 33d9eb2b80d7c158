/*
 * Reaches the system connectivity service through the MyApplication instance, so it needs
 * MyApplication.onCreate to have run first. The device counts as disconnected when there is no
 * active network.
 */
package com.example.aspirationpc_3.videodownloadecopy.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.aspirationpc_3.videodownloadecopy.MyApplication;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
