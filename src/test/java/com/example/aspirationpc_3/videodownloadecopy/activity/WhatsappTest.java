/*
 * Tests the whatsappapi screen, which lists media files found in the statuses folder of external
 * storage. Each row has a save button that copies the file into "VideoDownloader" and a view
 * button that shares it. The tests check that non-media files are left out, that a row's play
 * badge follows that row's own file while views are recycled during scrolling, and that a missing
 * folder gives an empty list with a toast.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.aspirationpc_3.videodownloadecopy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.forgetStorageRoots;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsappTest {

    @Test
    public void statusesAreListedSavedAndShared() throws Exception {
        forgetStorageRoots();
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // c.txt is not media, so only two of the three files are listed.
        for (String name : new String[]{"a.mp4", "b.jpg", "c.txt"}) {
            Files.write(new File(statuses, name).toPath(), name.getBytes());
        }
        whatsappapi screen = Robolectric.buildActivity(whatsappapi.class).setup().get();
        idle();
        RecyclerView list = screen.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());

        // The file at position 0 depends on the folder's listing order, so the check below accepts
        // either of the two.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.save).performClick();
        assertEquals("Saved Successful.", ShadowToast.getTextOfLatestToast());
        String[] saved = new File(Environment.getExternalStorageDirectory(), "VideoDownloader").list();
        assertEquals(1, saved.length);
        assertTrue(Arrays.asList("a.mp4", "b.jpg").contains(saved[0]));
        // The source file is still in place after saving, so saving copies rather than moves.
        assertTrue(new File(statuses, saved[0]).exists());

        idle();

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view).performClick();
        // The started intent is a chooser; the actual ACTION_SEND intent is inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream points at the original status file, not the saved copy.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/WhatsApp/Media/.Statuses/" + saved[0]));
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnPlayBadge() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // Ten files, two of them mp4, so the list is longer than the screen and rows get recycled
        // while scrolling.
        for (String name : new String[]{"a.mp4", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg", "g.jpg", "h.jpg", "i.mp4", "j.jpg"}) {
            Files.write(new File(statuses, name).toPath(), name.getBytes());
        }
        whatsappapi screen = Robolectric.buildActivity(whatsappapi.class).setup().get();
        // The screen lists the folder in this same order.
        File[] files = statuses.listFiles();
        RecyclerView list = screen.recyclerView;
        // Twenty steps of 150 px down, then twenty back up. After each step, every row on screen
        // must show the badge of its own file, which catches a recycled row keeping a stale badge.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, step < 20 ? 150 : -150);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // The adapter position indexes the same folder listing the screen uses, so it
                // names the row's file.
                boolean video = files[list.getChildAdapterPosition(row)].getName().endsWith(".mp4");
                assertEquals(video ? View.VISIBLE : View.GONE, row.findViewById(R.id.iconplayer).getVisibility());
            }
        }
    }

    @Test
    public void noStatusesFolderGivesAnEmptyList() {
        // This test never creates the folder, so the list must be empty and the toast must explain
        // why.
        whatsappapi screen = Robolectric.buildActivity(whatsappapi.class).setup().get();
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("There are no statuses to show.", ShadowToast.getTextOfLatestToast());
    }
}
