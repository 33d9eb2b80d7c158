/*
 * Builds the statuses screen in code. onCreate makes a RecyclerView with a vertical linear layout
 * the whole content, then loadMedia scans the statuses folder under external storage. It keeps the
 * files that allinone.isVideo or isImage accept and hands them to whatsappAdapter as an array.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.example.aspirationpc_3.videodownloadecopy.adapter.whatsappAdapter;
import com.example.aspirationpc_3.videodownloadecopy.utils.allinone;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the video and image files of WhatsApp's statuses folder; each can be saved, shared or
 * opened.
 */
public class whatsappapi extends BaseActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("WhatsApp");
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        loadMedia();
    }

    public void loadMedia() {
        ArrayList<File> media = new ArrayList<>();
        // listFiles gives null when the path is not a readable folder; the list then stays empty
        // and the toast below shows.
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (files != null) {
            for (File file : files) {
                // Matching goes by the lowercased extension of the name only, so "A.MP4" is kept,
                // while a name such as ".nomedia" gives the extension "nomedia" and is skipped.
                if (allinone.isVideo(file.getAbsolutePath()) || allinone.isImage(file.getAbsolutePath())) {
                    media.add(file);
                }
            }
        }
        recyclerView.setAdapter(new whatsappAdapter(this, media.toArray(new File[0])));
        if (media.isEmpty()) {
            Toast.makeText(this, "There are no statuses to show.", Toast.LENGTH_LONG).show();
        }
    }
}
