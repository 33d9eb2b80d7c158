/*
 * An activity that takes a page link from the keyboard action, a paste button, a show button or a
 * "sharedurl" intent extra, and fetches that page in the background. It then pulls image and gif
 * links and a description out of the HTML with regexes and passes them to a download dialog. Every
 * entry point sets url, shows prgDialog and calls asynReadyToRun, which checks the link and hands
 * it to connect and FetchPageTask. onPostExecute fills imagelist and desc, and mDialogAdvance
 * filters the lists and shows the dialog. When the activity is not started, that last step waits
 * in the mDialog flag until onResume.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class pinterest extends BaseActivity {

    /**
     * Set true in onStart and false in onStop; onPostExecute reads it to decide whether the result
     * dialog may be shown at once.
     */
    boolean active = false;
    /**
     * Static, so every instance of the activity shares one value; onPostExecute only increments it
     * when it differs from 5.
     */
    static int counter = 5;
    ProgressDialog prgDialog;
    TextView example;
    EditText textField;
    Button past, btnshow;
    /**
     * html keeps the body of the last fetched page; desc keeps the page description, cut to 200
     * characters before it reaches the dialog.
     */
    String html = "", desc = "";
    String url = "";
    /**
     * mDialogAdvance replaces each of these lists with a filtered copy before it builds the dialog
     * arguments.
     */
    ArrayList<String> videolist = new ArrayList<>();
    ArrayList<String> imagelist = new ArrayList<>();
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * Time of the last accepted request from SystemClock.elapsedRealtime, in ms. At 0, the first
     * request passes the 2000 ms check once the device has been up longer than 2 s.
     */
    private long mLastClickTime = 0;
    /**
     * Set when a fetch finishes while the activity is stopped; onResume clears it and runs
     * mDialogAdvance.
     */
    boolean mDialog = false;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pinterest);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_pinterest));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        }
        ViewGroup viewGroup = findViewById(R.id.layout_root);
        setMyFontNormal(viewGroup);
        example = findViewById(R.id.example);
        // The Html.fromHtml overload that takes a flags argument exists from API 24 (N), so older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.pinterest.com/pin/XXXXXXX", Html.FROM_HTML_MODE_LEGACY));
        } else {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.pinterest.com/pin/XXXXXXX"));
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


        // One progress dialog serves every entry point. It is dismissed either in asynReadyToRun
        // when the link is rejected or in mDialogAdvance after the fetch.
        prgDialog = new ProgressDialog(pinterest.this);
        // Set Cancelable as False
        prgDialog.setCancelable(false);

        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs only for non-empty text and at least 2000 ms after the last accepted
                // request. Returning false lets the editor's default action handling still run.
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
            @Override
            public void onClick(View v) {
                // Runs on every tap, before the debounce check, so it is not limited by the 2000
                // ms gap.
                showRateDialog();
                // Taps less than 2000 ms after the last accepted one are ignored, so one press
                // cannot start several fetches. The paste and show buttons and the keyboard action
                // share this timer.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The clipboard text goes through webtools.builderURL into the field, and url is
                // then read back from the field, so the field and url hold the same text.
                textField.setText(webtools.builderURL(allinone.pasteText(pinterest.this)));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });

        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                url = webtools.builderURL(textField.getText().toString());
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });

        // The extra is removed after use, so the check in onResume, which runs right after
        // onCreate and onStart, does not start a second fetch for the same link.
        if (getIntent().hasExtra("sharedurl")) {
            textField.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            getIntent().removeExtra("sharedurl");
        }

        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        // With a connection and an existing shared ad object, the ad layout is shown and ads are
        // displayed. Without an ad object, one is created and loading starts while the layout
        // stays hidden. Offline, the layout is always hidden.
        if (ConnectivityReceiver.isConnected()) {
            if (MainActivity.adsClass != null) {
                adsLayout.setVisibility(View.VISIBLE);
                MainActivity.adsClass.showFbInterstitial();
                MainActivity.adsClass.loadFacebookNativeAdWithMediaRound(adsLayout);
            } else {
                MainActivity.adsClass = new AdsClass(this);
                MainActivity.adsClass.loadFacebookFullscreenAds();
                MainActivity.adsClass.loadFacebookNativeAdWithMediaRound(adsLayout);
                adsLayout.setVisibility(View.GONE);
            }
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Resets imagelist and desc before each request, so results from an earlier page are not mixed
     * into imagelist or the description.
     */
    void asynReadyToRun() {
        imagelist.clear();
        desc = "";
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard so it does not cover the progress dialog or the result.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The url field that the caller set, with spaces stripped.
        url = url.replaceAll(" ", "");
        if (allinone.getRegexBack(url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()) {
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
        } else {
            url = allinone.getRegexBack(url, "(http(s)?:\\/\\/[^\\s\"']+)");
            connect(url, "get");

        }

    }

    /**
     * The arguments become FetchPageTask params[0] and params[1]; params[2], the POST body, is
     * only read when method is "post".
     */
    public void connect(String url, String method) {
        new FetchPageTask().execute(url, method);
    }

    /**
     * Builds the dialog from the lists. Null and empty entries are dropped, only entries starting
     * with "http" in any case are kept, and image links also go through
     * allinone.xmlCharacterConverter. The progress dialog is closed, then either the download
     * dialog or a no-result toast is shown.
     */
    void mDialogAdvance() {
        // Removing Empty String Elements From Arraylist
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));


        ArrayList<String> imageLinks = new ArrayList<>();
        if (imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                if (imagelist.get(i).toLowerCase().startsWith("http")) {
                    imageLinks.add(allinone.xmlCharacterConverter(imagelist.get(i)));
                }
            }
        }
        imagelist = imageLinks;

        ArrayList<String> videoLinks = new ArrayList<>();
        for (int i = 0; i < videolist.size(); i++) {
            if (videolist.get(i).toLowerCase().startsWith("http")) {
                videoLinks.add(videolist.get(i));
            }
        }
        videolist = videoLinks;

        ArrayList<String> m3u8Links = new ArrayList<>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http")) {
                m3u8Links.add(m3u8list.get(i));
            }
        }
        m3u8list = m3u8Links;
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
        if (videolist.size() > 0 || imagelist.size() > 0 || m3u8list.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog dialogFragment = new newDownloadDialog();

            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", imagelist);
            args.putStringArrayList("videolist", videolist);
            args.putStringArrayList("m3u8list", m3u8list);
            // A 250-character description, for example, is passed on as its first 200 characters.
            if (desc.length() > 200) {
                desc = desc.substring(0, 200);
            }
            args.putString("desc", desc);
            dialogFragment.setArguments(args);
            // If showing the fragment throws, an empty transaction is committed with
            // commitAllowingStateLoss and the show is tried once more. A second failure only shows
            // a toast.
            try {
                dialogFragment.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    dialogFragment.show(fm, "fragment_info");
                } catch (Exception e2) {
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
        active = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onResume() {
        // Handles a "sharedurl" extra still on the intent with the same steps as onCreate, then
        // shows any result that arrived while the activity was stopped.
        super.onResume(); // Always call the superclass method first
        try {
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
        // The non-short-circuit & on two booleans gives the same result as &&; the dialog runs
        // only when the activity is started and a result is pending.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * params[0] is the URL, params[1] the HTTP method name in any case, and params[2] the body for
     * "post". The page text is returned, or an empty string when reading fails.
     */
    private class FetchPageTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so this thread policy applies to the main
            // thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            html = s;
            // Three patterns are tried: the twitter:image:src meta tag, the first src attribute
            // ending in .gif, and a JSON "image" value ending in .gif. A pattern with no match
            // adds an empty entry, which mDialogAdvance removes.
            imagelist.add(allinone.getRegexBack(html, "name=\"twitter:image:src\" content=\"([^\"]+)\""));
            imagelist.add(allinone.getRegexBack(html, "src=\"(https:\\/\\/[^\"]+\\.gif)\""));
            imagelist.add(allinone.getRegexBack(html, "\"image\":\"(https:\\/\\/[^\"]+\\.gif)\""));
            // The og:description meta content becomes the description shown in the dialog.
            desc = allinone.getRegexBack(html, "name=\"og:description\" content=\"([^\"]+)\"");
            // The dialog is only shown directly while the activity is between onStart and onStop.
            // Otherwise it is deferred to onResume through the mDialog flag.
            if (active) {
                // The counter only moves when it is not 5; from its starting value of 5 it stays
                // unchanged.
                if (counter != 5) {
                    counter++;

                }
                mDialogAdvance();
            } else {
                mDialog = true;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Collects the response lines. An IOException outside the inner blocks, such as a
            // malformed URL, leaves it empty, so an empty string is returned.
            StringBuilder result = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The method name is upper-cased, so "get" becomes "GET".
                urlConnection.setRequestMethod(params[1].toUpperCase());
                urlConnection.setReadTimeout(5500);
                urlConnection.setConnectTimeout(5500);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                // getResponseCode sends the request and waits for the status, within the 5500 ms
                // timeouts.
                int statusCode = urlConnection.getResponseCode();
                boolean redirect = false;
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || statusCode == HttpURLConnection.HTTP_MOVED_PERM
                            || statusCode == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                // HttpURLConnection does not follow redirects between http and https, so one extra
                // hop for 301, 302 or 303 is followed here by hand. Both connections get the
                // 5500 ms read and connect timeouts.
                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = urlConnection.getHeaderField("Location");
                    // The first connection is closed before the connection to the Location target
                    // is opened.
                    urlConnection.disconnect();
                    // open the new connection again
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConnection.setRequestMethod(params[1].toUpperCase());
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // For "post", params[2] is written as the body and the response lines are joined
                // without separators. The GET branch below keeps a "\n" after each line. In both
                // branches any failure returns an empty string, and finally always disconnects.
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        urlConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        reader.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        urlConnection.disconnect();
                    }
                } else {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            result.append(line).append("\n");
                        }
                        reader.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        urlConnection.disconnect();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result.toString();
        }

    }

    /**
     * Adds the items from R.menu.pinterest_menu to the action bar; returning true makes the menu
     * visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pinterest_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.go:
                // Asks allinone.runApp to open the app with the package name given in the call.
                allinone.runApp("com.pinterest", getApplicationContext());
                return true;
            // The action bar's up button hides the keyboard, then closes the activity with finish.
            case android.R.id.home:
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
