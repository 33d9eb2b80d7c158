/*
 * Shows each file of a File array as a card with a thumbnail chosen by media type. Each row offers
 * a save button, a share button and a tap on the card to open the file. Saving moves the file into
 * a base folder read from shared preferences, or into a default folder on external storage that is
 * then stored there. After a successful save it calls loadMedia on the host activity, which must
 * therefore be a whatsappapi.
 */
package com.example.aspirationpc_3.videodownloadecopy.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.activity.whatsappapi;
import com.example.aspirationpc_3.videodownloadecopy.utils.allinone;
import com.example.aspirationpc_3.videodownloadecopy.view.gifanimate;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class whatsappAdapter extends RecyclerView.Adapter<whatsappAdapter.ViewHolder> {
    /**
     * Array kept by reference and indexed by adapter position; this adapter never changes it, so
     * the row count stays fixed.
     */
    private File[] mData;
    private Activity activity;


    // data is passed into the constructor
    public whatsappAdapter(Activity activity, File [] mData) {
        this.mData = mData;
        this.activity = activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public whatsappAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whatsapp_recylcer_children, parent, false);
        return new whatsappAdapter.ViewHolder(view);
    }

    // binds the media thumbnail in each row
    @Override
    public void onBindViewHolder(whatsappAdapter.ViewHolder holder, int position) {
        // Directories skip the type checks; files are tested as video, audio, image, then PDF, and
        // the first match sets the image.
        File file = mData[position];
        // A recycled row may still show the badge of the file it showed before.
        holder.imagePlayer.setVisibility(View.GONE);
        holder.imagePlayerGif.setVisibility(View.GONE);

            if (!file.isDirectory()) {

                if (allinone.isVideo(file.getAbsolutePath())) {

                    holder.imagePlayer.setVisibility(View.VISIBLE);

                    try {
                        Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(holder.imagevi);

                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                } else if (allinone.isAudio(file.getAbsolutePath())) {
                    holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
                } else if (allinone.isImage(file.getAbsolutePath())) {
                    // Lower-casing lets .GIF match too; the gif badge overlays the Picasso image.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                        holder.imagePlayerGif.setVisibility(View.VISIBLE);
                    }

                    Picasso.with(activity).load(file).into(holder.imagevi);

                } else if (allinone.isPDF(file.getAbsolutePath())) {
                    holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
                }
            }




    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.length;
    }

    /**
     * Both are set only inside this class: sharedPref on each mBaseFolderPath call, prgDialog on
     * each save click.
     */
    SharedPreferences sharedPref;
    ProgressDialog prgDialog;

    /**
     * Returns the save folder and creates it when absent. A stored pref_dir value other than
     * DEFAULT is used as it is. Otherwise the path is the external storage root plus the
     * foldername string, and that path is written back, so later calls take the first branch.
     * mkdir creates only the last path segment.
     */
    String mBaseFolderPath()
    {
        String mpath;
        sharedPref = activity.getSharedPreferences(activity.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // DEFAULT is the getString fallback, so a missing key takes the else branch, and so does a
        // stored value that is literally DEFAULT.
        if(!sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT"))
        {
            mpath = sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT");
            if(!new File(mpath).exists())
            {
                new File(mpath).mkdir();
            }

        }else
        {
            mpath = Environment.getExternalStorageDirectory()+
                    File.separator+ activity.getResources().getString(R.string.foldername);
            if(!new File(mpath).exists())
            {
                new File(mpath).mkdir();
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(activity.getResources().getString(R.string.pref_dir), mpath);
            // apply writes to disk asynchronously, but the new value is visible to the next
            // getString at once.
            editor.apply();
        }
        return mpath;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Button save;
        private ImageView imagevi,imagePlayer,imagePlayerGif;
        private ImageButton view;
        private CardView cardView;
        ViewHolder(View itemView) {
            super(itemView);
            imagevi = itemView.findViewById(R.id.thumbnail);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            save = itemView.findViewById(R.id.save);
            view = itemView.findViewById(R.id.view);
            cardView = itemView.findViewById(R.id.card_view);

            // The save button, share button and card share one listener, told apart by id in
            // onClick.
            save.setOnClickListener(this);
            view.setOnClickListener(this);
            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Inside onClick the parameter view hides the ImageButton field of the same name, so
            // the id checks test the clicked view.
            final File file = mData[getAdapterPosition()];
            if (R.id.save == view.getId()) {
                File finalpath = new File(mBaseFolderPath());
                // A new non-cancelable dialog is made for each save; the move below runs on the
                // calling thread, and the dialog is dismissed at the end of this same call whether
                // the move succeeds or throws IOException.
                prgDialog = new ProgressDialog(activity);
                prgDialog.setCancelable(false);
                prgDialog.show();

                try {
                    // On IOException only the error toast is shown; the success toast, gallery
                    // update and loadMedia call are skipped. The cast requires the host activity
                    // to be a whatsappapi.
                    allinone.moveFile(file, finalpath,false);
                    Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();
                    allinone.addTogallery(finalpath,activity);
                    ((whatsappapi) activity).loadMedia();

                } catch (IOException e) {
                    Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();

                }
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();

                }

            } else if (R.id.view == view.getId()) {

                // The share button passes the absolute path to allinone.mediaShare.
                allinone.mediaShare(file.getAbsolutePath(),activity);

            } else if (R.id.card_view == view.getId()) {

                // A card tap opens paths ending in .gif in the gif viewer and anything else
                // through allinone.mPlayer.
                if (file.getAbsolutePath().endsWith(".gif")) {

                    Intent intent = new Intent(activity, gifanimate.class);
                    intent.putExtra("gif", file.getAbsolutePath());
                    activity.startActivity(intent);

                } else {
                    allinone.mPlayer(file.getAbsolutePath(), activity);
                }



            }

        }

    }

}
