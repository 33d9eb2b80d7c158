/*
 * Writes a 1x1 single-frame GIF to external storage and starts gifanimate with its absolute path
 * in the "gif" extra. The test's only check is the condition passed to waitFor: that the
 * activity's imageView holds a Glide GifDrawable.
 */
package com.example.aspirationpc_3.videodownloadecopy.view;

import android.content.Intent;
import android.os.Environment;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class GifanimateTest {
    /** A 1x1 GIF with one frame. */
    static final int[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0xFF, 0xFF, 0xFF, 0, 0, 0,
            0x21, 0xF9, 4, 1, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    @Test
    public void showsTheGifNamedByTheExtra() throws Exception {
        // The table is an int array because values such as 0xFF are outside the byte range; each
        // value is narrowed with a cast.
        byte[] bytes = new byte[GIF.length];
        for (int i = 0; i < GIF.length; i++) {
            bytes[i] = (byte) GIF[i];
        }
        File gif = new File(Environment.getExternalStorageDirectory(), "dot.gif");
        Files.write(gif.toPath(), bytes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), gifanimate.class).putExtra("gif", gif.getAbsolutePath());
        gifanimate screen = Robolectric.buildActivity(gifanimate.class, intent).setup().get();
        waitFor(() -> screen.imageView.getDrawable() instanceof GifDrawable);
    }
}
