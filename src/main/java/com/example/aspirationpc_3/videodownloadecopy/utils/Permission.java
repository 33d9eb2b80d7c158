/*
 * Holds a permission list, an action and a request code. check requests the whole list as soon as
 * one permission is missing, and on that path it does not run the action. The caller's
 * onRequestPermissionsResult therefore has to react to the answer, for example by calling check
 * again or showing notgrantedPermission's toast.
 */
package com.example.aspirationpc_3.videodownloadecopy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs onGranted once every permission is granted, else asks for them; the answer comes back to
 * onRequestPermissionsResult under requestCode.
 */
public class Permission {
    private String[] permissions;
    private Runnable onGranted;
    private int requestCode;

    public Permission(String[] permissions, Runnable onGranted, int requestCode) {
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.requestCode = requestCode;
    }

    public void check(Activity activity) {
        for (String permission : permissions) {
            // Stops at the first missing permission; the request then includes the ones already
            // granted as well.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        onGranted.run();
    }

    public void notgrantedPermission(Activity activity) {
        Toast.makeText(activity, "Storage permission is needed to show your files.", Toast.LENGTH_LONG).show();
    }
}
