/*
 * Robolectric tests of the Pinterest download path, run against a local HttpServer from
 * TestSupport. rowsFor serves a page whose twitter:image:src meta tag names an image link, enters
 * the page address in the pinterest screen, clicks show and returns the link list of the
 * newDownloadDialog fragment tagged "fragment_info". Each test clicks row 0 and passes the
 * expected toast text to waitFor. The success test then compares the saved bytes and opens
 * MainActivity to check that its Downloadfragment lists the file first; the failure test checks
 * that no file was written.
 */
package com.example.aspirationpc_3.videodownloadecopy.model;

import android.Manifest;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.activity.MainActivity;
import com.example.aspirationpc_3.videodownloadecopy.activity.pinterest;
import com.example.aspirationpc_3.videodownloadecopy.fragment.Downloadfragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.add;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.base;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.pastTapGuard;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.serve;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewDownloadDialogTest {

    /**
     * The rows of the download dialog that the Pinterest screen opens for a page whose image is
     * the link given.
     */
    static ListView rowsFor(HttpServer server, String image) throws Exception {
        // The page holds only this meta tag, so the image link given is the only thing the screen
        // can offer as a row.
        add(server, "/page", "<meta name=\"twitter:image:src\" content=\"" + image + "\">");
        pastTapGuard();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is set and the button is clicked.
        pinterest screen = Robolectric.buildActivity(pinterest.class).setup().get();
        ((EditText) screen.findViewById(R.id.webobo)).setText(base(server) + "/page");
        screen.findViewById(R.id.btnshow).performClick();
        // The dialog is read only after waitFor has been given the check that the tagged fragment
        // is present.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_info") != null);
        newDownloadDialog dialog = (newDownloadDialog) screen.getSupportFragmentManager().findFragmentByTag("fragment_info");
        return (ListView) dialog.getView().findViewById(R.id.links);
    }

    @Test
    public void chosenLinkIsSavedInTheDownloadFolderAndListed() throws Exception {
        HttpServer server = serve("/img/photo", "JPEGDATA");
        ListView rows = rowsFor(server, base(server) + "/img/photo");
        // Row 0 is the string "Image: " followed by the link, for example "Image: " + base +
        // "/img/photo".
        assertEquals("Image: " + base(server) + "/img/photo", rows.getAdapter().getItem(0));

        rows.performItemClick(null, 0, 0);
        // The served path /img/photo has no extension, but the expected file is photo.jpg in the
        // VideoDownloader folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "VideoDownloader/photo.jpg");
        // The file bytes are compared to "JPEGDATA" only after this toast text has been seen.
        waitFor(() -> "Downloaded: photo.jpg".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("JPEGDATA", new String(Files.readAllBytes(saved.toPath())));

        // The write permission is granted before MainActivity is built and its list fragment is
        // read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Downloadfragment list = (Downloadfragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The first jData entry must hold the same absolute path that the download wrote.
        assertEquals(saved.getAbsolutePath(), list.jData.get(0).getFilePath());
        server.stop(0);
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // serve() gets no path here, and /gone.jpg is never added, so the link names nothing that
        // was registered.
        HttpServer server = serve();
        rowsFor(server, base(server) + "/gone.jpg").performItemClick(null, 0, 0);
        waitFor(() -> "Download failed. please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoDownloader/gone.jpg").exists());
        server.stop(0);
    }
}
