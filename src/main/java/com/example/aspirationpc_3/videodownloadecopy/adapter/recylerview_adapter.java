/*
 * Feeds a RecyclerView with rows for the files in an ArrayList of path/title entries. Each row
 * gets a thumbnail or icon chosen by media type, a shortened title and the file size. Tapping the
 * card opens the file, while the menu button or a long press on the card opens the same popup to
 * play, move, share or delete it. Deleting removes the file from disk, sends a media-scanner
 * broadcast, then drops the entry from the list and notifies the adapter. The file field is
 * shared: each bind and each delete reassigns it, so it holds only the file last touched.
 */
package com.example.aspirationpc_3.videodownloadecopy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.fragment.Downloadfragment;
import com.example.aspirationpc_3.videodownloadecopy.utils.allinone;
import com.example.aspirationpc_3.videodownloadecopy.view.gifanimate;
import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class recylerview_adapter extends RecyclerView.Adapter<recylerview_adapter.ViewHolder> {
    /**
     * Backing list, kept by reference from the constructor; deletions in the holder remove entries
     * from it, so the caller's list shrinks as well.
     */
    private ArrayList<recylerview_map_adapter> mData;
    /**
     * Host activity, used as context for image loading, drawables, fonts and popups, and for
     * starting other activities.
     */
    private Activity activity;
    private Typeface tf;
    /**
     * Byte length of the file last bound, written in onBindViewHolder only to feed the size label.
     */
    long size;
    private File file;
    /**
     * Title length cap: longer titles are cut to exactly this many characters.
     */
    int rmCharacter = 20;
    /**
     * Ids matched in the click handlers: index 0 is the menu button, index 1 the card.
     */
    private int[] viewIds = new int[]{R.id.menu, R.id.card_view};

    public recylerview_adapter(Activity activity, ArrayList<recylerview_map_adapter> mData) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public recylerview_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new recylerview_adapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into mData, so the list must not change without a matching
        // notify call.
        final recylerview_map_adapter mapAdapter = mData.get(position);
        file = new File(mapAdapter.getFilePath());
        // A recycled row may still show the badge of the file it showed before.
        holder.imagePlayer.setVisibility(View.GONE);
        holder.imagePlayerGif.setVisibility(View.GONE);

        // For a directory nothing else in the holder is set.
        if (!file.isDirectory()) {
            // Video is tested first; only non-video files reach the audio, image and PDF checks,
            // in that order.
            if (!allinone.isVideo(mapAdapter.getFilePath())) {
                if (allinone.isAudio(mapAdapter.getFilePath())) {
                    holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
                } else if (allinone.isImage(mapAdapter.getFilePath())) {
                    // Lower-casing lets both .gif and .GIF match; the gif badge is drawn over the
                    // Picasso image.
                    if (mapAdapter.getFilePath().toLowerCase().endsWith(".gif")) {
                        holder.imagePlayerGif.setVisibility(View.VISIBLE);
                    }
                    Picasso.with(activity).load(file).into(holder.imagevi);
                } else if (allinone.isPDF(mapAdapter.getFilePath())) {
                    holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
                }
            } else {

                // Videos get the player badge and a Glide-loaded frame, with the placeholder
                // drawable shown while it loads.
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(holder.imagevi);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            // long titles are cut, short ones lose their extension
            String s = mapAdapter.getTitle();
            // Worked through: the 25-character title a_very_long_file_name.mp4 is over 20, so it
            // shows as a_very_long_file_nam; clip.mp4 has 8 characters and becomes clip; a title
            // with no dot, such as readme, is shown unchanged. A title of exactly 20 characters
            // takes the extension branch.
            holder.title.setText(s.length()> rmCharacter ? s.substring(0, rmCharacter)
                    : (s.lastIndexOf(".") >= 0 ? s.substring(0, s.lastIndexOf(".")) : s));

            try {

                // File.length returns 0 for a missing file rather than throwing, so such a row
                // shows a zero size.
                size = file.length();
                holder.size.setText(Formatter.formatShortFileSize(activity, size));

            } catch (Exception e) {
                e.getStackTrace();

            }




        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Reads timeStamp as seconds, multiplies it by 1000 into milliseconds and formats it as
     * yyyy-MM-dd HH:mm:ss with the device's default locale and time zone.
     */
    private String getDate(long timeStamp) {

        Calendar calendar = Calendar.getInstance();
        int timeZone = TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
        calendar.add(Calendar.MILLISECOND, timeZone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date netDate = (new Date(timeStamp * 1000));
        return sdf.format(netDate);
    }

    /**
     * Holds one row's views and handles its clicks: onClick serves both the menu button and the
     * card, onLongClick serves the card only.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imagevi, imagePlayer, imagePlayerGif;
        private TextView title, size;
        private LinearLayout cardView;
        private ImageButton menu;

        ViewHolder(View view) {
            super(view);

            // The font walk starts at rootlayoutdiet and sets the bundled bold font on every text
            // view beneath it, before the fields below are looked up.
            ViewGroup group = view.findViewById(R.id.rootlayoutdiet);
            setMyFontNormal(group);
            tf = Typeface.createFromAsset(activity.getAssets(),
                    "TitilliumWeb-Bold.ttf");

            imagevi = view.findViewById(R.id.imageView);
            imagePlayer = view.findViewById(R.id.iconplayer);
            imagePlayerGif = view.findViewById(R.id.iconplayergif);

            title = view.findViewById(R.id.title);
            size = view.findViewById(R.id.size);
            menu = view.findViewById(R.id.menu);

            cardView = view.findViewById(R.id.card_view);

            // The menu button and the card share this holder as click listener and are told apart
            // by view id; only the card takes long presses.
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The entry is looked up at click time, so a position shifted by an earlier deletion
            // still maps to the right entry.
            final recylerview_map_adapter mapFolder = mData.get(getAdapterPosition());

            if (viewIds[0] == view.getId()) {

                // The popup is anchored to the menu button; every item click is reported as
                // handled.
                PopupMenu popup = new PopupMenu(activity, menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_play) {
                            // Paths ending in .gif open the gif viewer activity with the path in
                            // the gif extra; all other paths go to allinone.mPlayer.
                            if (mapFolder.getFilePath().endsWith(".gif")) {

                                Intent intent = new Intent(activity, gifanimate.class);
                                intent.putExtra("gif", mapFolder.getFilePath());
                                activity.startActivity(intent);

                            } else {
                                allinone.mPlayer(mapFolder.getFilePath(), activity);
                            }

                        } else if (item.getItemId() == R.id.menu_movefile) {
                            // The path is stored in the static Downloadfragment.filepath before
                            // the picker opens, because the picker's answer comes back later
                            // through the activity's onActivityResult under
                            // ACTIVITY_CODE_REQUEST_PATH and carries no reference to this row.
                            Downloadfragment.filepath = mapFolder.getFilePath();
                            Intent intent = new Intent(activity, directoryPicker.class);
                            // The picker gets an empty new-directory name, the
                            // read-external-storage flag set to true, and the same request code
                            // used for startActivityForResult.
                            intent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
                            intent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                            intent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);
                            activity.startActivityForResult(intent, Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);
                        } else if (item.getItemId() == R.id.menu_share) {
                            allinone.mediaShare(mapFolder.getFilePath(), activity);
                        } else if (item.getItemId() == R.id.menu_delete) {

                            // Delete reassigns the shared file field; the entry is dropped only
                            // when delete returns true, so a missing file or a failed delete
                            // leaves the row in place.
                            file = new File(mapFolder.getFilePath());
                            if (file.exists()) {
                                if (file.delete()) {
                                    try {
                                        Uri s;

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            s = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() +
                                                    ".provider", file);
                                        } else {
                                            s = Uri.fromFile(file);
                                        }
                                        // Any failure while building or sending the scan broadcast
                                        // is caught, and the row is still removed.
                                        activity.sendBroadcast(
                                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, s));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }

                                    // Remove first, then notify. The position is read once, as the
                                    // holder has none after notifyItemRemoved. The range change
                                    // rebinds the rows after it so their positions are current.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());
                                }

                            }
                        }
                        return true;

                    }
                });

                popup.show();

            } else if (viewIds[1] == view.getId()) {

                if (mapFolder.getFilePath().endsWith(".gif")) {

                    Intent intent = new Intent(activity, gifanimate.class);
                    intent.putExtra("gif", mapFolder.getFilePath());
                    activity.startActivity(intent);

                } else {
                    allinone.mPlayer(mapFolder.getFilePath(), activity);
                }

            }

        }

        /**
         * Walks the view tree depth-first, recursing into each ViewGroup and setting the bold font
         * on leaf text views. Button and EditText both extend TextView, so they take the TextView
         * branch. A new Typeface is created from assets for each text view found.
         */
        public void setMyFontNormal(ViewGroup root) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof ViewGroup) {
                    setMyFontNormal((ViewGroup) child);
                } else if (child instanceof TextView) {
                    ((TextView) child).setTypeface(Typeface.createFromAsset(activity.getAssets(),
                            "TitilliumWeb-Bold.ttf"));
                } else if (child instanceof Button) {
                    ((Button) child).setTypeface(Typeface.createFromAsset(activity.getAssets(),
                            "TitilliumWeb-Bold.ttf"));
                } else if (child instanceof EditText) {
                    ((EditText) child).setTypeface(Typeface.createFromAsset(activity.getAssets(),
                            "TitilliumWeb-Bold.ttf"));
                }

            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Same lookup as onClick. This popup is anchored to the card instead of the menu
            // button, and its listener handles each item the same way as the one in onClick.
            final recylerview_map_adapter mapFolder = mData.get(getAdapterPosition());

            if (viewIds[1] == view.getId()) {

                PopupMenu popup = new PopupMenu(activity, cardView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_play) {
                            if (mapFolder.getFilePath().endsWith(".gif")) {

                                Intent intent = new Intent(activity, gifanimate.class);
                                intent.putExtra("gif", mapFolder.getFilePath());
                                activity.startActivity(intent);

                            } else {
                                allinone.mPlayer(mapFolder.getFilePath(), activity);
                            }

                        } else if (item.getItemId() == R.id.menu_movefile) {
                            // As in onClick, the path waits in the static field until the picker
                            // result arrives.
                            Downloadfragment.filepath = mapFolder.getFilePath();
                            Intent intent = new Intent(activity, directoryPicker.class);
                            intent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
                            intent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                            intent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);
                            activity.startActivityForResult(intent, Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);
                        } else if (item.getItemId() == R.id.menu_share) {
                            allinone.mediaShare(mapFolder.getFilePath(), activity);
                        } else if (item.getItemId() == R.id.menu_delete) {

                            file = new File(mapFolder.getFilePath());
                            if (file.exists()) {
                                // Only a successful delete leads to the scan broadcast and the row
                                // removal.
                                if (file.delete()) {
                                    try {
                                        Uri s;

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            s = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() +
                                                    ".provider", file);
                                        } else {
                                            s = Uri.fromFile(file);
                                        }
                                        activity.sendBroadcast(
                                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, s));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }

                                    // The removal and the notify calls follow the same order as in
                                    // onClick.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());
                                }

                            }
                        }
                        return true;

                    }
                });

                popup.show();

            }

            // The long press is consumed, so lifting the finger does not also open the file.
            return true;
        }

    }

}
