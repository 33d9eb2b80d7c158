/*
 * Shows a single image view as the whole screen, and Glide loads the file at the path in the extra
 * "gif" into it and animates it as a GIF.
 */
package com.example.aspirationpc_3.videodownloadecopy.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Plays the GIF file named by the extra "gif".
 */
public class gifanimate extends AppCompatActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        Glide.with(this).load(new File(getIntent().getStringExtra("gif"))).asGif().into(imageView);
    }
}
