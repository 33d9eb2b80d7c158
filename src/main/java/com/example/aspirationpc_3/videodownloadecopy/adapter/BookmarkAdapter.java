/*
 * Binds a list of file entries to RecyclerView rows, each showing a thumbnail or type icon, a
 * shortened title and the file size. The constructor stores the caller's list and activity, and
 * onBindViewHolder reads one entry per row. In each ViewHolder, a tap on the card opens the file,
 * and a long press shows a popup menu to play, move, share or delete it. The menu button has the
 * same popup but is hidden when the row is built. Move hands the path over through the static
 * BookmarkFragment.filepath and starts a directory picker for a result. Delete removes the file
 * from disk, asks the media scanner to rescan, then drops the entry from the list and notifies the
 * adapter.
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
import com.example.aspirationpc_3.videodownloadecopy.fragment.BookmarkFragment;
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

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    /**
     * The caller's own list is kept, not a copy, so entries removed by delete also disappear from
     * the caller's list.
     */
    private ArrayList<bk_recyclearview_map_adapter> bookdata;
    private Activity activity;
    /**
     * Scratch value shared by binding and deleting; each use assigns it first, so no value carries
     * from one call to the next.
     */
    private File file;
    private Typeface tf;
    long size;
    /**
     * Titles longer than this many characters are cut to exactly this length in onBindViewHolder.
     */
    int rmCharacter = 20;

    /**
     * Compared with the clicked view's id in onClick and onLongClick to tell the menu button from
     * the card.
     */
    private int[] viewIds = {R.id.menu, R.id.card_view};

    public BookmarkAdapter(Activity activity, ArrayList<bk_recyclearview_map_adapter> bookdata) {
        this.bookdata = bookdata;
        this.activity = activity;
    }

    @Override
    public BookmarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        bk_recyclearview_map_adapter bookmark = bookdata.get(position);

        file = new File(bookmark.getFilePath());
        // A recycled row may still show the badge of the file it showed before.
        holder.imagePlayer.setVisibility(View.GONE);
        holder.imagePlayerGif.setVisibility(View.GONE);

        // Directories skip every branch below, so their rows get only the badge reset above and
        // keep any image, title and size left from the row's earlier use.
        if (!file.isDirectory()) {
            if (allinone.isVideo(bookmark.getFilePath())){
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    // Glide loads a thumbnail from the local video file and shows the placeholder
                    // drawable until it is ready.
                    Glide.with(activity)
                            .load(file)
                            .placeholder(R.drawable.thunbails)  //Заглушка до загрузки эскиза
                            .into(holder.imagevi);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            else if (allinone.isAudio(bookmark.getFilePath()))
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.music));
            else if (allinone.isImage(bookmark.getFilePath())) {
                // The path is lowercased first, so ".GIF" also gets the badge here.
                if (bookmark.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Picasso.with(activity)
                        .load(file)
                        .into(holder.imagevi);
            }
            else if (allinone.isPDF(bookmark.getFilePath()))
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pdf));

            // Обрезать длинное название или убрать расширение
            holder.title.setText(bookmark.getTitle().length() > rmCharacter ? bookmark.getTitle().substring(0, rmCharacter) : bookmark.getTitle().lastIndexOf(".") < 0 ? bookmark.getTitle() : bookmark.getTitle().substring(0, bookmark.getTitle().lastIndexOf(".")));

            //Информация: размер файла
            try {
                // File.length() returns 0 for a file that no longer exists, so a vanished file
                // shows a zero size instead of reaching the catch.
                size = file.length();
                holder.size.setText(Formatter.formatShortFileSize(activity, size));
            }catch (Exception e){
                e.getStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return bookdata.size();
    }
    /**
     * Treats time as seconds, multiplying by 1000 for Date, and formats it as yyyy-MM-dd HH:mm:ss
     * in the default time zone that SimpleDateFormat uses. For example, 0 gives 1970-01-01
     * 00:00:00 on a UTC device.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(time * 1000);
        return sdf.format(date);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private LinearLayout cardView;
        private ImageButton menu;
        private ImageView imagevi;
        private ImageView imagePlayer;
        private  ImageView imagePlayerGif;
        private TextView title;
        private TextView size;

        /**
         * The font and the click wiring are set once per holder when the row view is created, not
         * on every bind.
         */
        ViewHolder(View v) {

            super(v);

            // R.id.rootlayoutdiet must be a ViewGroup in my_videos_view, or the call fails with a
            // cast error or, if it is absent, a null pointer.
            setMyFontNormal(v.findViewById(R.id.rootlayoutdiet));
            //Шрифт
            tf = Typeface.createFromAsset(activity.getAssets(),"TitilliumWeb-Bold.ttf");

            imagevi = v.findViewById(R.id.imageView);
            imagePlayer = v.findViewById(R.id.iconplayer);
            imagePlayerGif = v.findViewById(R.id.iconplayergif);
            title = v.findViewById(R.id.title);
            size = v.findViewById(R.id.size);
            menu = v.findViewById(R.id.menu);
            cardView = v.findViewById(R.id.card_view);
            // The button stays hidden, so only the card's tap and long press reach the user,
            // though its click listener is still attached.
            menu.setVisibility(View.GONE);
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);

        }
        @Override
        public void onClick(View v) {
            // The position is read when the click happens, so it reflects entries removed since
            // the row was bound.
            final bk_recyclearview_map_adapter info = bookdata.get(getAdapterPosition());
            // viewIds[0] is the menu button id and viewIds[1] is the card id.
            if (viewIds[0] == v.getId()) {
                // The popup is anchored to the menu button, so it opens next to it.
                PopupMenu popupMenu = new PopupMenu(activity, menu);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_play) {
                            // Unlike the bind step, this check is case-sensitive, so only a
                            // lowercase ".gif" opens the gifanimate activity and every other path
                            // goes to allinone.mPlayer.
                            if (info.getFilePath().endsWith(".gif")) {
                                Intent intent = new Intent(activity, gifanimate.class);
                                intent.putExtra("gif", info.getFilePath());
                                activity.startActivity(intent);
                            } else {
                                allinone.mPlayer(info.getFilePath(), activity);
                            }
                        } else if (item.getItemId() == R.id.menu_movefile) {
                            // 1.Передача пути к файлу в BookmarkFragment
                            BookmarkFragment.filepath = info.getFilePath();
                            //2. Вызвать выбор папки перемещения
                            Intent intent = new Intent(activity, directoryPicker.class);
                            // Picker options: an empty name for a new directory, read access to
                            // external storage, and the request code repeated as an extra.
                            intent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
                            intent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                            intent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);

                            // The chosen folder is delivered to the activity's onActivityResult
                            // with Downloadfragment.ACTIVITY_CODE_REQUEST_PATH as the request
                            // code.
                            activity.startActivityForResult(intent, Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);
                        } else if (item.getItemId() == R.id.menu_share) {
                            allinone.mediaShare(info.getFilePath(), activity);
                        } else if (item.getItemId() == R.id.menu_delete) {
                            file = new File(info.getFilePath());                                //Путь к файлу
                            boolean del = false;
                            // If the file is already gone or cannot be deleted, del stays false
                            // and the row stays in the list.
                            if (file.exists()) {                                            // Если файл существует
                                if (file.delete()) {                                        // То удаляем файл

                                    del = true;
                                    try {
                                        Uri uri;
                                        // From Android 7.0 a content URI is built through
                                        // FileProvider with the authority "<package>.provider",
                                        // which must match a provider declared in the manifest.
                                        // Older versions use a plain file URI.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                                        } else{
                                            uri = Uri.fromFile(file);
                                        }
                                        // The broadcast asks the media scanner to recheck the
                                        // path, so media listings drop the deleted file. A failure
                                        // here is caught and leaves the list update below
                                        // unaffected.
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }

                                }
                                if (del) {
                                    // The entry is removed from the list before notifying, so the
                                    // item count matches what the notifications describe. The
                                    // position is read once, as the holder has none after
                                    // notifyItemRemoved.
                                    int position = getAdapterPosition();
                                    bookdata.remove(position);               // Удалить из списка файл для обновления визуального списка
                                    notifyItemRemoved(position);
                                    // Rows from the removed position onward are rebound, so the
                                    // positions they hold match the shortened list.
                                    notifyItemRangeChanged(position, bookdata.size());
                                }
                            }
                        }
                        // Returning true marks the menu click as handled for every item, including
                        // ones that match no branch.
                        return true;
                    }
                });
                popupMenu.show();
            } else if (viewIds[1] == v.getId()) {
                if (info.getFilePath().endsWith(".gif")) {
                    Intent intent = new Intent(activity, gifanimate.class);
                    intent.putExtra("gif", info.getFilePath());
                    activity.startActivity(intent);
                } else {
                    allinone.mPlayer(info.getFilePath(), activity);
                }
            }
        }
        @Override
        public boolean onLongClick(View v) {
            final bk_recyclearview_map_adapter info = bookdata.get(getAdapterPosition());

            if (viewIds[1] == v.getId()) {
                // This popup is anchored to the card itself and offers the same four actions as
                // the menu button's popup in onClick.
                PopupMenu popupMenu = new PopupMenu(activity, cardView);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_play) {
                            if (info.getFilePath().endsWith(".gif")) {
                                Intent intent = new Intent(activity, gifanimate.class);
                                intent.putExtra("gif", info.getFilePath());
                                activity.startActivity(intent);
                            } else {
                                allinone.mPlayer(info.getFilePath(), activity);
                            }
                        } else if (item.getItemId() == R.id.menu_movefile) {
                            // 1.Передача пути к файлу в BookmarkFragment
                            BookmarkFragment.filepath = info.getFilePath();
                            //2. Вызвать выбор папки перемещения
                            Intent intent = new Intent(activity, directoryPicker.class);
                            intent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
                            intent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                            intent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);

                            activity.startActivityForResult(intent, Downloadfragment.ACTIVITY_CODE_REQUEST_PATH);
                        } else if (item.getItemId() == R.id.menu_share) {
                            allinone.mediaShare(info.getFilePath(), activity);
                        } else if (item.getItemId() == R.id.menu_delete) {
                            // Deleting works as in onClick: the list changes only after the file
                            // is actually deleted from disk.
                            file = new File(info.getFilePath());                                //Путь к файлу
                            boolean del = false;
                            if (file.exists()) {                                            // Если файл существует
                                if (file.delete()) {                                        // То удаляем файл

                                    del = true;
                                    try {
                                        Uri uri;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                                        } else{
                                            uri = Uri.fromFile(file);
                                        }
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }

                                }
                                if (del) {
                                    // The position is read once and reused, because the holder no
                                    // longer reports one after notifyItemRemoved.
                                    int position = getAdapterPosition();
                                    bookdata.remove(position);               // Удалить из списка файл для обновления визуального списка
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, bookdata.size());
                                }
                            }
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
            // The long press is consumed, so lifting the finger does not also open the file.
            return true;
        }
        /**
         * Walks the view tree depth-first, recursing into each nested ViewGroup and giving every
         * TextView the bold asset font. Buttons and edit fields are TextView subclasses, so the
         * first branch already covers them. A new Typeface is loaded from the asset for each text
         * view it visits.
         */
        public void setMyFontNormal(ViewGroup root) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof ViewGroup) {
                    setMyFontNormal((ViewGroup) child);
                } else if (child instanceof TextView) {
                    ((TextView) child).setTypeface(
                            Typeface.createFromAsset(activity.getAssets(), "TitilliumWeb-Bold.ttf"));
                } else if (child instanceof Button) {
                    ((Button) child).setTypeface(
                            Typeface.createFromAsset(activity.getAssets(), "TitilliumWeb-Bold.ttf"));
                } else if (child instanceof EditText) {
                    ((EditText) child).setTypeface(
                            Typeface.createFromAsset(activity.getAssets(), "TitilliumWeb-Bold.ttf"));
                }
            }
        }
    }
}
