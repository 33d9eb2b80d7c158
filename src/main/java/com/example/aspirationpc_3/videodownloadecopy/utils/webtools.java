package com.example.aspirationpc_3.videodownloadecopy.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns pasted, typed or shared text into the link that the screens fetch.
 */
public class webtools {

    /**
     * Returns the first http or https link in the text; otherwise trims the text and
     * puts "http://" in front when it has no scheme; "" stays "".
     */
    public static String builderURL(String text) {
        Matcher link = Pattern.compile("https?://[^\\s\"']+").matcher(text);
        if (link.find()) {
            return link.group();
        }
        String url = text.trim();
        if (url.isEmpty() || url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
            return url;
        }
        return "http://" + url;
    }
}
