/*
 * Exposes one public, static and non-final string field named as an app ID.
 */
package com.example.aspirationpc_3.videodownloadecopy.config;

public class startapp {
    public static String startappID = "YOUR_STARTAPP_APP_ID";
}
