package com.example.aspirationpc_3.videodownloadecopy.utils;

/**
 * Turns pasted, typed or shared text into the link that the screens fetch.
 */
public class webtools {

    /**
     * Trims the text and puts "http://" in front when it has no scheme; "" stays "".
     */
    public static String builderURL(String text) {
        String url = text.trim();
        if (url.isEmpty() || url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
            return url;
        }
        return "http://" + url;
    }
}
