/*
 * Screen that turns a typed, pasted or shared link into download choices. Each entry point
 * (keyboard action, paste button, show button, the "sharedurl" extra in onCreate or onResume) sets
 * url, shows the progress dialog and calls asynReadyToRun. That method pulls the part after
 * "/keek/" out of the link, builds one video and one thumbnail address, and then either calls
 * mDialogAdvance at once or, while the screen is stopped, sets mDialog so onResume calls it later.
 * mDialogAdvance filters the lists and opens newDownloadDialog with them. The three input paths
 * share a 2000 ms tap guard through mLastClickTime.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.model.newDownloadDialog;
import com.example.aspirationpc_3.videodownloadecopy.network.AdsClass;
import com.example.aspirationpc_3.videodownloadecopy.network.ConnectivityReceiver;
import com.example.aspirationpc_3.videodownloadecopy.utils.allinone;
import com.example.aspirationpc_3.videodownloadecopy.utils.webtools;

import java.util.ArrayList;
import java.util.Arrays;

public class keek extends BaseActivity {


    ProgressDialog prgDialog;
    EditText textField;
    TextView example;
    Button past, btnshow;
    /**
     * url holds the normalized link that asynReadyToRun reads, so every caller must set it first.
     * desc is passed to the dialog as "desc", cut to 200 characters.
     */
    String desc = "", url = "";
    /**
     * These lists are refilled by asynReadyToRun. mDialogAdvance swaps them for new filtered
     * lists, so other code should not keep references to the old list objects.
     */
    ArrayList<String> videolist = new ArrayList<>();
    ArrayList<String> imagelist = new ArrayList<>();
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * Time of the last accepted request on the elapsedRealtime clock. A request less than 2000 ms
     * after it is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Set to true in onStart and to false in onStop. Being static, the value is shared by every
     * instance of this screen.
     */
    static boolean active = false;
    static int counter = 5;
    /**
     * Marks a result that was ready while the screen was not active. onResume clears it and shows
     * the dialog.
     */
    static boolean mDialog = false;
    ImageView back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.keek);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_keek));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        }
        ViewGroup viewGroup = findViewById(R.id.layout_root);
        setMyFontNormal(viewGroup);
        example = findViewById(R.id.example);
        // FROM_HTML_MODE_LEGACY only exists from API 24 (N), so older devices use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.k.to/keek/XXXXX", Html.FROM_HTML_MODE_LEGACY));
        } else {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.k.to/keek/XXXXX"));
        }
        textField = findViewById(R.id.webobo);
        past = findViewById(R.id.btndl);
        btnshow = findViewById(R.id.btnshow);
        back = findViewById(R.id.backpressbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Not cancelable, so it stays up until asynReadyToRun or mDialogAdvance dismisses it. For
        // a deferred result, that happens only after the next onResume.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs only for non-empty text outside the 2000 ms guard. Returning false lets the
                // default editor action run too.
                if (!v.getText().toString().isEmpty() && SystemClock.elapsedRealtime() - mLastClickTime >= 2000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    url = webtools.builderURL(v.getText().toString());
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                return false;
            }
        });

        past.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRateDialog();
                // Taps within 2000 ms of the last accepted one are dropped. This button, btnshow
                // and the keyboard action share mLastClickTime.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Clipboard text is normalized by webtools.builderURL and shown in the field. url
                // is then read back from the field, so both hold the same value.
                textField.setText(webtools.builderURL(allinone.pasteText(keek.this)));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });

        btnshow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Unlike the paste button, this uses whatever is already typed in the field.
                url = webtools.builderURL(textField.getText().toString());
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });
        // Handles a link shared from another app. Removing the extra afterwards keeps onResume
        // from loading the same link a second time.
        if (getIntent().hasExtra("sharedurl")) {
            textField.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            getIntent().removeExtra("sharedurl");

        }
        LinearLayout linearLayout = findViewById(R.id.adsLayout);
        // Shows ads only when connected. The shared MainActivity.adsClass is reused if it exists.
        // Otherwise one is created and starts loading, and the layout stays hidden during this
        // visit.
        if (ConnectivityReceiver.isConnected()) {
            if (MainActivity.adsClass != null) {
                linearLayout.setVisibility(View.VISIBLE);
                MainActivity.adsClass.showFbInterstitial();
                MainActivity.adsClass.loadFacebookNativeAdWithMediaRound(linearLayout);
            } else {
                MainActivity.adsClass = new AdsClass(this);
                MainActivity.adsClass.loadFacebookFullscreenAds();
                MainActivity.adsClass.loadFacebookNativeAdWithMediaRound(linearLayout);
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the link from the url field that the caller set.
     */
    void asynReadyToRun() {
        // Hides the keyboard through the focused view's window token. When nothing has focus there
        // is no token, so this step is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Checks that url contains an http or https address. An empty result counts as no link:
        // the dialog closes and a toast asks the user to check the link.
        String keekUrl = allinone.getRegexBack(url, "(http(s)?:\\/\\/[^\\s\"']+)");
        if (keekUrl.isEmpty()) {
            if (prgDialog != null && prgDialog.isShowing())
                prgDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
        } else {

            String extractedKeek = allinone.getRegexBack(url, "/keek/([^\\?]+)");
            videolist.clear();
            imagelist.clear();
            // Without a match both lists stay empty, and mDialogAdvance then shows the no-result
            // toast.
            if (!extractedKeek.isEmpty()) {


                videolist.add("https://keekugc.cachefly.net/keek/video/" + extractedKeek + ".mp4");
                // Picture
                imagelist.add("https://keekugc.cachefly.net/keek/thumbnail/" + extractedKeek);


            }
            // A dialog fragment cannot be shown safely after the activity has saved its state. So
            // while stopped, the result is only flagged, and the dialog is left for onResume.
            if (active) {
                if (counter != 5) {
                    counter++;
                }
                mDialogAdvance();
            } else {
                mDialog = true;
            }
        }
    }

    void mDialogAdvance() {
        // Arrays.asList(null, "") makes removeAll drop every null and every empty entry. Without
        // this, the startsWith checks below would fail on a null entry.
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));
        // Only entries whose lowercase form starts with "http" are kept. Image entries also go
        // through allinone.xmlCharacterConverter, while video and m3u8 entries are copied as they
        // are.
        ArrayList<String> temp = new ArrayList<>();
        if (imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                if (imagelist.get(i).toLowerCase().startsWith("http")) {
                    temp.add(allinone.xmlCharacterConverter(imagelist.get(i)));
                }
            }
        }
        imagelist = temp;
        temp = new ArrayList<>();
        for (int i = 0; i < videolist.size(); i++) {
            if (videolist.get(i).toLowerCase().startsWith("http")) {
                temp.add(videolist.get(i));
            }
        }
        videolist = temp;
        temp = new ArrayList<>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http")) {
                temp.add(m3u8list.get(i));
            }
        }
        m3u8list = temp;


        // The progress dialog is closed before either outcome, so it never stays over the result
        // or the toast.
        if (prgDialog != null && prgDialog.isShowing())
            prgDialog.dismiss();
        if (videolist.size() > 0 || imagelist.size() > 0 || m3u8list.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog downloadDialog = new newDownloadDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imagelist", imagelist);
            bundle.putStringArrayList("videolist", videolist);
            bundle.putStringArrayList("m3u8list", m3u8list);
            if (desc.length() > 200) {
                desc = desc.substring(0, 200);
            }
            bundle.putString("desc", desc);
            downloadDialog.setArguments(bundle);
            // show can throw once state has been saved. The fallback commits an empty transaction
            // allowing state loss, then tries once more. A second failure shows a toast.
            try {
                downloadDialog.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    downloadDialog.show(fm, "fragment_info");
                } catch (Exception e1) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any result that finishes after this point is deferred through mDialog.
        active = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Picks up a link shared while the activity already existed. The whole block sits in a
            // try, so a failure here does not stop the deferred-result check below.
            if (getIntent().hasExtra("sharedurl")) {
                textField.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                getIntent().removeExtra("sharedurl");

            }

        } catch (Exception e) {
            e.getStackTrace();
        }
        // mDialog is cleared before the call, so a deferred result opens the dialog only once.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.keek_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up button hides the keyboard before finishing, so it does not stay open over
                // the previous screen.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                return true;
            case R.id.go:
                // Opens the site's home page in whichever app handles ACTION_VIEW for web links.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.k.to"));
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
