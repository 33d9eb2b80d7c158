/*
 * Holds the three values set in the constructor and hands them back through getters; the lists are
 * stored as the same references the caller passed, so both sides share them.
 */
package com.example.aspirationpc_3.videodownloadecopy.model;

import java.util.ArrayList;

/**
 * The media of one tweet: image links, mp4 links and its text.
 */
public class MediaObjects {
    private ArrayList<String> imagelist;
    private ArrayList<String> videolist;
    private String text;

    public MediaObjects(ArrayList<String> imagelist, ArrayList<String> videolist, String text) {
        this.imagelist = imagelist;
        this.videolist = videolist;
        this.text = text;
    }

    public ArrayList<String> getImagelist() {
        return imagelist;
    }

    public ArrayList<String> getVideolist() {
        return videolist;
    }

    public String getText() {
        return text;
    }
}
