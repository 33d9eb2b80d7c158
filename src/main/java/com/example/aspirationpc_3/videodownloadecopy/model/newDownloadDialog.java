/*
 * A dialog that reads the lists "imagelist", "videolist" and "m3u8list" and the text "desc" from
 * its arguments, then shows one labelled row per link. A tap starts a background download of that
 * row's link and closes the dialog. addRows fills the visible rows and the two field lists
 * together, so a tapped position picks the matching link and fallback extension. The task writes
 * the body into downloadFolder(), asks the media scanner to index the file and reports with a
 * toast on the application context.
 */
package com.example.aspirationpc_3.videodownloadecopy.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.utils.allinone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the links that a site screen found, with the description; a chosen link is downloaded
 * into the download folder that the Downloads list reads.
 */
public class newDownloadDialog extends DialogFragment {
    /**
     * Filled in step with the rows list by addRows, so position i here belongs to row i on screen.
     */
    final ArrayList<String> links = new ArrayList<>();
    final ArrayList<String> extensions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_dialog, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.desc)).setText(args.getString("desc"));
        ArrayList<String> rows = new ArrayList<>();
        // The call order fixes the row order: images, then videos, then m3u8 links. With one image
        // and two videos, position 0 is the image and positions 1 and 2 are the videos. A list
        // missing from the arguments adds no rows.
        addRows(rows, args.getStringArrayList("imagelist"), "Image", ".jpg");
        addRows(rows, args.getStringArrayList("videolist"), "Video", ".mp4");
        addRows(rows, args.getStringArrayList("m3u8list"), "m3u8", ".m3u8");
        ListView list = view.findViewById(R.id.links);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The application context is passed because the dialog is dismissed at once while
                // the task reports back later.
                new download(getActivity().getApplicationContext(), downloadFolder())
                        .execute(links.get(position), extensions.get(position));
                dismiss();
            }
        });
        return view;
    }

    void addRows(ArrayList<String> rows, ArrayList<String> list, String label, String extension) {
        if (list == null) {
            return;
        }
        for (String link : list) {
            rows.add(label + ": " + link);
            links.add(link);
            extensions.add(extension);
        }
    }

    /**
     * The folder picked for the Downloads list (pref_dir), else the default download folder.
     */
    File downloadFolder() {
        File folder = new File(getActivity().getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(getString(R.string.pref_dir), Environment.getExternalStorageDirectory() + File.separator + getString(R.string.foldername)));
        // mkdirs makes the folder and any missing parents; a folder that already exists is left as
        // it is.
        folder.mkdirs();
        return folder;
    }

    /**
     * Parameters are the link and the extension that a name without a media extension gets.
     */
    private static class download extends AsyncTask<String, Void, File> {
        private Context context;
        private File folder;

        download(Context context, File folder) {
            this.context = context;
            this.folder = folder;
        }

        @Override
        protected File doInBackground(String... params) {
            String name = Uri.parse(params[0]).getLastPathSegment();
            if (name == null || name.isEmpty()) {
                name = "download" + System.currentTimeMillis();
            }
            // A name without a known media extension gets the row's extension, so "watch" from a
            // video row becomes "watch.mp4", while "clip.mp4" stays as it is.
            if (!allinone.isVideo(name) && !allinone.isImage(name)) {
                name += params[1];
            }
            // FileOutputStream replaces an existing file of the same name.
            File file = new File(folder, name);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    allinone.copy(in, out);
                }
                return file;
            } catch (IOException e) {
                file.delete();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Runs on the main thread, so toasts can be shown here.
            if (file != null) {
                allinone.addTogallery(file, context);
                Toast.makeText(context, "Downloaded: " + file.getName(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Download failed. please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
