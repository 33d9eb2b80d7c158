/*
 * Sets up shared preferences and one asset typeface in onCreate, then offers helpers that use
 * them. showRateDialog checks a stored flag and calls displayRatingDialogue, whose buttons write
 * that flag back and, on the positive choice, call rateApp to open the store listing.
 * setMyFontNormal and getBoldFont apply the same typeface to dialog views. Subclasses must run
 * this onCreate before any helper, since preferenc and tf stay null until then.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.utils.Preferenc;

public class BaseActivity extends AppCompatActivity {
    private Typeface tf;
    private static final String TAG = "BaseActivity";

    public Preferenc preferenc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenc = new Preferenc(getApplicationContext());
        // Loaded once per activity instance; every font helper hands out this same Typeface
        // object.
        tf = Typeface.createFromAsset(getAssets(), "TitilliumWeb-Bold.ttf");
    }

    public void showRateDialog() {
        // Only an empty stored value shows the dialog: the positive button stores "false", which
        // stops it for good, while the negative button stores "" again so it can reappear on a
        // later call.
        if (preferenc.getString("pref_rate_app_dialog").equals("")) {
            displayRatingDialogue();
        }
    }


    public void setMyFontNormal(ViewGroup root) {
        // Depth-first walk that recurses into each child ViewGroup and gives tf to text-bearing
        // leaves; views of other types keep their typeface.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof ViewGroup)
                setMyFontNormal((ViewGroup) v);
            else if (v instanceof TextView)
                ((TextView) v).setTypeface(tf);
            else if (v instanceof Button)
                ((Button) v).setTypeface(tf);
            else if (v instanceof EditText)
                ((EditText) v).setTypeface(tf);

        }
    }

    public void displayRatingDialogue() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_rate = inflater.inflate(R.layout.rate_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialog_rate);

        TextView tv = dialog_rate.findViewById(R.id.txtRateTitle);

        // set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton(getResources().getString(R.string.rta_dialog_title),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is written before rateApp runs, so the dialog stays suppressed
                        // even if no store can be opened.
                        preferenc.putString("pref_rate_app_dialog", "false");
                        dialog.dismiss();
                        rateApp();
                    }
                }).setNegativeButton(getResources().getString(R.string.rta_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferenc.putString("pref_rate_app_dialog", "");
                        dialog.dismiss();
                    }
                });

        // Because the builder is not cancelable, back presses and outside taps cannot close the
        // dialog; only the two buttons end it.
        AlertDialog alertDialog = alertDialogBuilder.create();

        final ViewGroup viewGroup = dialog_rate.findViewById(R.id.layout_root);
        setMyFontNormal(viewGroup);
        // getBoldFont returns the same tf, so the title and buttons get the same face as the body.
        tv.setTypeface(getBoldFont());
        alertDialog.show();
        // getButton is called only after show(), since AlertDialog creates its buttons when shown
        // and returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(getBoldFont());
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(getBoldFont());
    }

    public Typeface getBoldFont() {
        return tf;
    }

    public void rateApp() {
        // The market scheme needs an installed store app; without one, startActivity throws
        // ActivityNotFoundException and the catch opens the same listing as a web page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store in its own task and keep it out of history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
