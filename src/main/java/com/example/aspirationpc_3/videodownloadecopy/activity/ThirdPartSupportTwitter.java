/*
 * Builds a request URL for a third-party download service by joining fixed text fragments in list
 * order and appending the given url as is, without encoding; every call also sets savedeoPassed to
 * true.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import java.util.ArrayList;

public class ThirdPartSupportTwitter {
    static boolean savedeoPassed=false;
    public static String savedeo(String url){
        String a="";
        savedeoPassed=true;
        ArrayList<String> ar = new ArrayList<>();
        ar.add("htt");
        ar.add("ps:");
        ar.add("//");
        ar.add("sav");
        ar.add("ede");
        ar.add("o.c");
        ar.add("om");
        ar.add("/");
        ar.add("down");
        ar.add("lo");
        ar.add("ad?u");
        ar.add("rl");
        ar.add("=");
        for (String t : ar) {
            a = a + t;

        }
        a = a + url;
        return  a;
    }
}
