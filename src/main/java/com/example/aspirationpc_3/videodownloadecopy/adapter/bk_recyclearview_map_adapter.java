/*
 * Holds one listed file: its path, its display title and a last-modified value, all passed in
 * through the constructor.
 */
package com.example.aspirationpc_3.videodownloadecopy.adapter;

public class bk_recyclearview_map_adapter {


    private String title;
    /**
     * Holds the file path that getFilePath returns.
     */
    private String url;
    private Long lastModifed;


    public bk_recyclearview_map_adapter(String bookurl, String bookTitle,Long bookDate){
        this.url= bookurl;
        this.title= bookTitle;
        this.lastModifed = bookDate;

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
