package com.example.aspirationpc_3.videodownloadecopy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.aspirationpc_3.videodownloadecopy.R;

/**
 * String settings kept in the app's shared preferences file; an unset key reads as "".
 */
public class Preferenc {
    private SharedPreferences sharedPref;

    public Preferenc(Context context) {
        sharedPref = context.getSharedPreferences(context.getString(R.string.pref_appname), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sharedPref.getString(key, "");
    }

    public void putString(String key, String value) {
        sharedPref.edit().putString(key, value).apply();
    }
}
