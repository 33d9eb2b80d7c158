/*
 * Lists the media files found directly in a bookmark folder on external storage, newest first, in
 * a RecyclerView. A file is listed when allinone's checks accept it as video, audio, image or PDF.
 * Each reload follows the same path: loadMedia clears bookData, and loadFiles refills, sorts and
 * notifies it. Reloads are triggered by the storage-permission Runnable, a swipe refresh, a rename
 * callback or a returned picker result. The adapter wraps bookData itself, so the fragment changes
 * that list and notifies instead of building a new adapter; only search swaps in a temporary
 * filtered one. Activity results either move the file named by the static filepath or save a
 * picked directory to preferences.
 */
package com.example.aspirationpc_3.videodownloadecopy.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.activity.MainActivity;
import com.example.aspirationpc_3.videodownloadecopy.adapter.BookmarkAdapter;
import com.example.aspirationpc_3.videodownloadecopy.adapter.bk_recyclearview_map_adapter;
import com.example.aspirationpc_3.videodownloadecopy.network.AdsClass;
import com.example.aspirationpc_3.videodownloadecopy.network.ConnectivityReceiver;
import com.example.aspirationpc_3.videodownloadecopy.utils.Permission;
import com.example.aspirationpc_3.videodownloadecopy.utils.allinone;
import com.example.aspirationpc_3.videodownloadecopy.view.dialog_rename;
import com.macao.directorypicker.directoryPickerConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BookmarkFragment extends Fragment implements dialog_rename.OnCompleteListener, SearchView.OnQueryTextListener {


    BookmarkAdapter bookmarkAdapter;
    SharedPreferences sharedPref;
    /**
     * Static, so it is shared by every instance. It must be non-empty when a result with
     * ACTIVITY_CODE_REQUEST_PATH arrives, or the move is refused with a toast.
     */
    public static String filepath = "";
    /**
     * Public, static and non-final request code that onActivityResult matches to pick the move
     * branch.
     */
    public static int ACTIVITY_CODE_REQUEST_PATH = 234;

    Permission mPermission;

    /**
     * Holds only the folder name after onCreateView; each call to bookmarkFolderPath() replaces it
     * with the full path.
     */
    public String bookmarkFolderPath = "";
    /**
     * The same list instance is handed to bookmarkAdapter, so it must be cleared and refilled in
     * place and never reassigned.
     */
    public ArrayList<bk_recyclearview_map_adapter> bookData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    View view;
    private static final String TAG = "BookmarkFragment";
    LinearLayout llnovideo;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Passed to Permission and matched again in onRequestPermissionsResult, so the two uses must
     * stay equal.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    /**
     * Matched in onActivityResult to pick the save-directory branch.
     */
    final int REQUEST_DIRECTORY = 8729;
    Button dir;

    public BookmarkFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sets the host activity's whole window to fullscreen, not just this fragment's view, each
        // time the view is created.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        bookmarkFolderPath = getResources().getString(R.string.bookmarkfoldername);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives bookData itself rather than a copy of its items, which is why
        // loadFiles only needs notifyDataSetChanged after editing the list.
        bookmarkAdapter = new BookmarkAdapter(getActivity(), bookData);
        mRecyclerView.setAdapter(bookmarkAdapter);

        // The first listing is not started directly here; it is handed to Permission as this
        // Runnable.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadMedia();
            }
        };

        //*********************************************************************** Permission part

        mPermission = new Permission(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, runnable, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.check(getActivity());

        //_________________________________________________________________________Permission End

        //*********************************************************************************  Native Ads

        final LinearLayout llads = view.findViewById(R.id.adsLayout1);
        // Ads are set up only while connected. The MainActivity.adsClass instance is static and
        // shared, so it is created here only if no earlier screen made one. On that first creation
        // the container starts hidden.
        if (ConnectivityReceiver.isConnected()) {
            if (MainActivity.adsClass != null) {
                llads.setVisibility(View.VISIBLE);
                MainActivity.adsClass.showFbInterstitial();
                MainActivity.adsClass.loadFacebookNativeAd(llads);
            } else {
                llads.setVisibility(View.GONE);
                MainActivity.adsClass = new AdsClass(getActivity());
                MainActivity.adsClass.showFbInterstitial();
                MainActivity.adsClass.loadFacebookNativeAd(llads);
            }
        } else {
            llads.setVisibility(View.GONE);
        }


        //_________________________________________________________________________Native Ads End


        //**************************************************************************  SwipeRefresh

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull reloads synchronously and then stops the spinner, so the animation ends only
        // after the list is rebuilt.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        //_________________________________________________________________________ SwipeRefresh End


        Log.e(TAG, "onCreateView: " + bookData.size());


        return view;

    }

    //  Swipe Refresh Functions
    void refreshItems() {
        // Load Items
        loadMedia();

        // And ending the refresh
        onItemsLoadComplete();

    }

    void onItemsLoadComplete() {

        swipeRefreshLayout.setRefreshing(false);

    }


    //Search viewer

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated with the activity's inflater, not the one passed in. The search
        // listener is this fragment, so typing calls onQueryTextChange.
        getActivity().getMenuInflater().inflate(R.menu.menu_recycler, menu);
        // The cast assumes menu_recycler gives action_search a support SearchView as its action
        // view; any other view type fails with ClassCastException.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow closes the whole host activity instead of popping the fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void loadMedia() {
        // Clearing first keeps repeated loads from duplicating entries, because loadFiles only
        // appends.
        bookData.clear();
        loadFiles(bookData, mRecyclerView);

    }


    void loadFiles(final ArrayList<bk_recyclearview_map_adapter> loadPlace, RecyclerView recyclerView) {
        File par = new File(bookmarkFolderPath());
        // listFiles returns null when the path is not a readable directory. In that case the list
        // stays empty and no sort or notify happens.
        File[] allFilesList = par.listFiles();

        if (allFilesList != null) {
            for (File file : allFilesList) {
                // Only plain files directly in the folder are accepted, and subfolders are not
                // searched. A file passes if any one of the four allinone type checks accepts its
                // absolute path.
                if (!file.isDirectory() && (allinone.isVideo(file.getAbsolutePath()) ||
                        allinone.isAudio(file.getAbsolutePath()) ||
                        allinone.isImage(file.getAbsolutePath()) ||
                        allinone.isPDF(file.getAbsolutePath()))
                        ) {
                    // Stores the absolute path, the display name and File.lastModified() in
                    // milliseconds. That time is the sort key below.
                    loadPlace.add(new bk_recyclearview_map_adapter(file.getAbsolutePath(), file.getName(), file.lastModified()));
                    // Notifies once per accepted file while filling, before the sort, so the list
                    // may briefly show directory order.
                    bookmarkAdapter.notifyDataSetChanged();
                }

            }

            //To Sort the File according to latest Modified

            Collections.sort(loadPlace, new Comparator<bk_recyclearview_map_adapter>() {
                @Override
                public int compare(bk_recyclearview_map_adapter lhs, bk_recyclearview_map_adapter rhs) {

                    // Comparing rhs to lhs sorts in descending order. For example, files modified
                    // at 2000 and 1000 come out as 2000 first, so the newest file is on top.
                    return rhs.getLastModifed().compareTo(lhs.getLastModifed());
                }
            });


            // This final notify makes the sorted order visible.
            bookmarkAdapter.notifyDataSetChanged();
        }


    }


    /**
     * dialog_rename calls back here after a rename, and the full reload picks up the new file
     * name.
     */
    @Override
    public void renameFromDialog() {
        //call the funcation load videos here
        loadMedia();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {
            if (!filepath.isEmpty()) {
                // resultCode is not checked, so only a non-null result Intent lets the move go
                // ahead.
                if (data != null) {

                    File source = new File(filepath);
                    // The target directory path comes from the picker's result extra, keyed by the
                    // string form of GET_DIRECTORY_FROM_RESULTS.
                    File targetDir = new File(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));

                    try {
                        // If the move throws IOException, control jumps to the catch. The list is
                        // then not reloaded and the gallery is not updated.
                        allinone.moveFile(source, targetDir, true);
                        // The reload runs right after the move, so a file moved out of the
                        // bookmark folder drops out of the list.
                        loadMedia();
                        Toast.makeText(getActivity(), "Moved Successful.", Toast.LENGTH_SHORT).show();
                        // The gallery is updated for the old path and the target folder only after
                        // a successful move.
                        allinone.removeFromGallery(source, getActivity());
                        allinone.addTogallery(targetDir, getActivity());
                    } catch (IOException e) {
                        Toast.makeText(getActivity(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(getActivity(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }


            } else {
                Toast.makeText(getActivity(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == REQUEST_DIRECTORY) {

            // The chosen directory is saved under pref_dir, and apply() writes it asynchronously.
            if (data != null) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                // The path string is read from the same picker extra key as in the move branch.
                editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                editor.apply();

                // The Bookmarks list has no folder button to show the path on.
                if (dir != null) {
                    dir.setText(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                }
                // The reload lists bookmarkFolderPath(), which does not read pref_dir.
                loadMedia();

            }

        }
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke filters the full bookData from scratch, so the query can narrow and widen
        // again. The match ignores case and looks for a substring of the title: query "Cat"
        // matches "my_cat.mp4".
        ArrayList<bk_recyclearview_map_adapter> data = new ArrayList<>();
        for (int i = 0; i < bookData.size(); i++) {
            if (bookData.get(i).getTitle().toLowerCase().contains(newText.toLowerCase())) {
                data.add(bookData.get(i));
            }
        }
        // A new adapter over the filtered copy is built on every change, and bookData itself is
        // left unchanged.
        BookmarkAdapter tmp = new BookmarkAdapter(getActivity(), data);
        // An empty query, also the one the SearchView restores when the menu is rebuilt, shows the
        // list's own adapter again, so that later reloads show up.
        mRecyclerView.setAdapter(newText.isEmpty() ? bookmarkAdapter : tmp);
        tmp.notifyDataSetChanged();
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit does nothing extra, because onQueryTextChange has already applied the filter.
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_REQUEST_PERMISSION_STORAGE:
                // Only the first result is checked, which matches the single permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once permission is granted, the host activity finishes and restarts with its
                    // own Intent, so the screen is rebuilt and the Runnable path can load the
                    // files.
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                } else {
                    // Denial is handled by Permission, and no files are loaded.
                    mPermission.notgrantedPermission(getActivity());
                }
                break;
        }
    }


    String bookmarkFolderPath() {

        // The path is rebuilt on every call from the external storage root and the
        // bookmarkfoldername string, and it overwrites the field. For example, a root of /sdcard
        // and a name of B give /sdcard/B.
        bookmarkFolderPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.bookmarkfoldername);

        // create dir
        File file = new File(bookmarkFolderPath);
        if (!file.exists()) {
            // mkdir creates only the last folder, and its result is ignored. If it fails,
            // listFiles returns null and the list stays empty.
            file.mkdir();
        }

        return bookmarkFolderPath;
    }

}
