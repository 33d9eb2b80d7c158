/*
 * Holds one listed file's path, display title and last-modified value; getFilePath returns the url
 * field, and only the last-modified value can be changed after construction.
 */
package com.example.aspirationpc_3.videodownloadecopy.adapter;

public class recylerview_map_adapter {

    private String title;
    private String url;
    private Long lastModifed;
    public recylerview_map_adapter(String url, String title, Long lastModifed) {

        this.url = url;
        this.title = title;
        this.lastModifed = lastModifed;
    }

    public String getFilePath() {
        return url;
    }
    public String getTitle() {
        return title;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public void setLastModifed(Long lastModifed) {
        this.lastModifed = lastModifed;
    }

}
