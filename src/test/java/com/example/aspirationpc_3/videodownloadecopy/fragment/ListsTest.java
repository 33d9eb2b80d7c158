/*
 * Tests the downloads and bookmarks lists that MainActivity shows from folders on external
 * storage. setUp writes files with chosen modification times, and the helpers read rows, badges
 * and titles from R.id.my_recycler_view after idling the looper. The tests cover newest-first
 * order, skipping non-media files and folders, refresh, search, the row popup (share, play,
 * delete, move), long press, the folder picker, and the storage permission flow. Move results are
 * delivered by feeding a fake directoryPicker result back to the activity.
 */
package com.example.aspirationpc_3.videodownloadecopy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.activity.MainActivity;
import com.example.aspirationpc_3.videodownloadecopy.view.gifanimate;
import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.clickPopupItem;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.find;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.forgetStorageRoots;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    File downloads, bookmarks, other;

    /**
     * Writes the name as the file's contents and sets its modified time, given in seconds and
     * stored as seconds * 1000 ms; that time sets the list order.
     */
    static File file(File dir, String name, long modifiedSeconds) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    @Before
    public void setUp() throws IOException {
        forgetStorageRoots();
        File root = Environment.getExternalStorageDirectory();
        downloads = new File(root, "VideoDownloader");
        bookmarks = new File(root, "VideoDownloaderBookmark");
        other = new File(root, "Other");
        other.mkdirs();
        // Expected downloads list: new (3000), anim (2000), old (1000). notes.txt is not media,
        // and "Album.jpg" is a folder, so neither appears.
        file(downloads, "old.mp4", 1000);
        file(downloads, "new.jpg", 3000);
        file(downloads, "anim.gif", 2000);
        file(downloads, "notes.txt", 4000);
        new File(downloads, "Album.jpg").mkdirs();
    }

    static MainActivity main() {
        // Permission is granted before the activity is built so the list loads on first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView list(Activity activity) {
        // Idling first lets pending list updates land before the RecyclerView is read.
        idle();
        return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    static View row(Activity activity, int position, int id) {
        // Only rows laid out on screen have a view holder; asking for an off-screen position
        // returns null here.
        return list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String title(Activity activity, int position) {
        return ((TextView) row(activity, position, R.id.title)).getText().toString();
    }

    static void refresh(Activity activity) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /**
     * The badge of each row on screen: "p" play, "g" GIF, "-" none.
     */
    static String badges(Activity activity) {
        RecyclerView list = list(activity);
        StringBuilder shown = new StringBuilder();
        // Only rows currently on screen are counted. With newest, new, anim and old, three rows
        // fit, giving "p - g" with old.mp4 left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean play = list.getChildAt(i).findViewById(R.id.iconplayer).getVisibility() == View.VISIBLE;
            boolean gif = list.getChildAt(i).findViewById(R.id.iconplayergif).getVisibility() == View.VISIBLE;
            shown.append(i == 0 ? "" : " ").append(play ? "p" : "").append(gif ? "g" : "").append(play || gif ? "" : "-");
        }
        return shown.toString();
    }

    /**
     * A finger held on the view past the long-press time, then lifted.
     */
    static void pressLong(View view) {
        // Down at time 0, one second of looper time (past the long-press delay), then up at 1000
        // ms, so a long click fires and not a plain click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static Intent picked(File folder) {
        // The extra key is the picker's constant turned into a string, and the value is the
        // folder's absolute path, as the picker itself returns it.
        return new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), folder.getAbsolutePath());
    }

    @Test
    public void downloadsListsMediaNewestFirstSearchesAndRefreshes() throws Exception {
        MainActivity main = main();
        assertEquals(3, list(main).getAdapter().getItemCount());
        // Titles drop the extension, and the newest file comes first.
        assertEquals("new", title(main, 0));
        assertEquals("anim", title(main, 1));
        assertEquals("old", title(main, 2));

        file(downloads, "newest.mp4", 5000);
        refresh(main);
        assertEquals(4, list(main).getAdapter().getItemCount());
        assertEquals("newest", title(main, 0));
        // newest.mp4 is first with a play badge, new.jpg has none and anim.gif has the GIF badge.
        assertEquals("p - g", badges(main));

        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        // "OL" matches only "old", so the search ignores case; an empty query brings back all
        // four.
        search.setQuery("OL", false);
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("old", title(main, 0));
        search.setQuery("", false);
        assertEquals(4, list(main).getAdapter().getItemCount());
    }

    @Test
    public void rowMenuSharesPlaysAndDeletes() {
        MainActivity main = main();
        row(main, 0, R.id.menu).performClick();
        // Position 0 is new.jpg. The chooser's inner intent carries its jpeg type and a
        // FileProvider content URI.
        clickPopupItem("Share");
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals("content://com.example.aspirationpc_3.videodownloadecopy.provider/external_files/VideoDownloader/new.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Position 2 is old.mp4. Play must also grant read access to the URI, or the player could
        // not open it.
        row(main, 2, R.id.menu).performClick();
        clickPopupItem("Play");
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Tapping a GIF card opens gifanimate with the file's absolute path instead of an external
        // viewer.
        row(main, 1, R.id.card_view).performClick();
        Intent gif = shadowOf(main).getNextStartedActivity();
        assertEquals(gifanimate.class.getName(), gif.getComponent().getClassName());
        assertEquals(new File(downloads, "anim.gif").getAbsolutePath(), gif.getStringExtra("gif"));

        row(main, 0, R.id.menu).performClick();
        // Delete removes the file from disk and the row from the list, so anim moves to position
        // 0.
        clickPopupItem("Delete");
        assertFalse(new File(downloads, "new.jpg").exists());
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals("anim", title(main, 0));
    }

    @Test
    public void moveToThePickedFolderAndMoveOfAGoneFile() {
        MainActivity main = main();
        // Position 2 is old.mp4. Move opens directoryPicker for a result, and the result below
        // names the target folder.
        row(main, 2, R.id.menu).performClick();
        clickPopupItem("Move");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(directoryPicker.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked(other));
        assertEquals("Moved Successful.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(other, "old.mp4").exists());
        assertFalse(new File(downloads, "old.mp4").exists());
        assertEquals(2, list(main).getAdapter().getItemCount());

        // Earlier starts are cleared so the next null check sees only what the long press started.
        shadowOf(main).clearNextStartedActivities();
        // A long press on the card opens the same popup and starts nothing, unlike a tap.
        pressLong(row(main, 0, R.id.card_view));
        assertNull(shadowOf(main).getNextStartedActivity());
        clickPopupItem("Move");
        // The file is deleted between choosing Move and the picker result, so the move fails with
        // its toast.
        new File(downloads, "new.jpg").delete();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(other));
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksRefreshSearchAndMoveFromItsList() throws IOException {
        file(bookmarks, "saved.mp4", 1000);
        // A folder named like an mp3 is left out, so only saved.mp4 is counted.
        new File(bookmarks, "Clips.mp3").mkdirs();
        MainActivity main = main();
        main.findViewById(R.id.btnBookmarks).performClick();
        assertEquals(1, list(main).getAdapter().getItemCount());
        file(bookmarks, "top.gif", 2000);
        refresh(main);
        // top.gif (2000) sorts before saved.mp4 (1000), giving "g p".
        assertEquals("g p", badges(main));
        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        search.setQuery("SAV", false);
        assertEquals(1, list(main).getAdapter().getItemCount());
        search.setQuery("", false);
        // Position 1 is saved.mp4 after the search is cleared; moving it leaves only top.gif.
        pressLong(row(main, 1, R.id.card_view));
        assertNull(shadowOf(main).getNextStartedActivity());
        clickPopupItem("Move");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(other));
        assertEquals("Moved Successful.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(other, "saved.mp4").exists());
        assertEquals(1, list(main).getAdapter().getItemCount());
    }

    @Test
    public void folderButtonPicksTheFolderTheListShows() throws IOException {
        file(other, "there.mp4", 1000);
        MainActivity main = main();
        main.findViewById(R.id.dir).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The real picker is built from the request so the test can click through its folder list.
        directoryPicker picker = Robolectric.buildActivity(directoryPicker.class, request).setup().get();
        ListView folders = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (folders.getAdapter().getItem(i).equals("Other")) {
                folders.performItemClick(null, i, i);
            }
        }
        // The first Button in the picker's window is pressed to confirm the chosen folder.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // The picker's own result code and intent are passed back to MainActivity as the answer to
        // its request.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The folder button shows the chosen path, and the list now shows that folder's single
        // file.
        assertEquals(other.getAbsolutePath(), ((Button) main.findViewById(R.id.dir)).getText().toString());
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("there", title(main, 0));
    }

    @Test
    public void storagePermissionDeniedTellsAndGrantedRestarts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission the list stays empty and a permission request is recorded.
        assertEquals(0, list(main).getAdapter().getItemCount());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is needed to show your files.", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, MainActivity finishes and starts itself again; the restarted instance
        // loads the three media files.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(3, list(again).getAdapter().getItemCount());
    }
}
