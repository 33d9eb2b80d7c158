/*
 * Screen that takes a video page link, whether typed, pasted from the clipboard or passed in
 * through the sharedurl intent extra. It downloads the page HTML on a background AsyncTask and
 * pulls a preview image, a description and .mp4 links out of it. Every entry point sets url, shows
 * the shared progress dialog and calls asynReadyToRun, which clears the previous results, keeps
 * the first http(s) address and starts FetchPageTask. The task's onPostExecute fills the lists on
 * the UI thread and hands off to mDialogAdvance, which filters them and opens newDownloadDialog,
 * or shows a toast when nothing is left. A result that arrives while the screen is stopped is held
 * back by the mDialog flag until onResume.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.app.ProgressDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

public class dailymotion extends BaseActivity {
    /**
     * Flags of this screen. active is true between onStart and onStop; mDialog marks a fetch that
     * finished while the screen was not visible, so onResume can show its result.
     */
    boolean mDialog,active;
    /**
     * Static, so it is shared by every instance of this screen; the shown code only increments it
     * while it differs from 5.
     */
    static int counter=5;
    /**
     * Shared by both buttons and the keyboard action, so any two presses within 2000 ms of each
     * other drop the second one.
     */
    private long mLastClickTime = 0;
    TextView example;
    Button past,btnshow;
    ImageView back;
    EditText textField;
    /**
     * url is set by each caller before asynReadyToRun and narrowed there to the address actually
     * fetched; desc is reset before each fetch, and html keeps the last page read.
     */
    String html = "",desc="",url = "";
    /**
     * Result lists rebuilt on every fetch; mDialogAdvance replaces them with filtered copies
     * before passing them to the dialog.
     */
    ArrayList<String> videolist = new ArrayList<>();
    ArrayList<String> imagelist = new ArrayList<>();
    ArrayList<String> m3u8list = new ArrayList<>();

    /**
     * Not cancelable, so it stays up until asynReadyToRun rejects the link or mDialogAdvance
     * dismisses it.
     */
    ProgressDialog prgDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar so the screen runs full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dailymotion);
        ViewGroup viewGroup = findViewById(R.id.layout_root);
        setMyFontNormal(viewGroup);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_dailymotion));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        }

        example = findViewById(R.id.example);
        // The Html.fromHtml overload that takes a mode flag exists only from API 24 (N), so older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> http://www.dailymotion.com/video/XXXX", Html.FROM_HTML_MODE_LEGACY));
        } else {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> http://www.dailymotion.com/video/XXXX"));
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

        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);

        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text is ignored, and the check runs before the timestamp is updated, so an
                // ignored press does not restart the 2000 ms window.
                if (!v.getText().toString().isEmpty() && SystemClock.elapsedRealtime() - mLastClickTime >= 2000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    url = webtools.builderURL(v.getText().toString());

                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                // Returning false lets the default handling of the editor action go on after the
                // fetch starts.
                return false;
            }
        });
        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                // The clipboard text goes through builderURL into the field, and the field is read
                // back as url, so the fetched link matches what the user sees.
                textField.setText(webtools.builderURL(allinone.pasteText(dailymotion.this)));

                url = textField.getText().toString();

                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });

        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                url = webtools.builderURL(textField.getText().toString());
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });

        // The extra is removed after use so that onResume, which checks the same extra, does not
        // start a second fetch for the same link.
        if (getIntent().hasExtra("sharedurl")) {
            textField.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            getIntent().removeExtra("sharedurl");
        }


        LinearLayout adLayout = findViewById(R.id.adsLayout);
        // With a connection and an existing shared ad helper, the ad area is shown and both ads
        // are requested. When no helper exists yet, one is created and loads its ads, but the area
        // stays hidden on this visit. With no connection the area is hidden.
        if (ConnectivityReceiver.isConnected()) {
            if (MainActivity.adsClass!=null){
                adLayout.setVisibility(View.VISIBLE);
                MainActivity.adsClass.showFbInterstitial();
                MainActivity.adsClass.loadFacebookNativeAdWithMediaRound(adLayout);
            }else {
                MainActivity.adsClass = new AdsClass(this);
                MainActivity.adsClass.loadFacebookFullscreenAds();
                MainActivity.adsClass.loadFacebookNativeAdWithMediaRound(adLayout);
                adLayout.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the url field that the callers set, so a link typed without its scheme is fetched
     * with the "http://" that builderURL put in front.
     */
    void asynReadyToRun() {
        // Clearing first keeps links from an earlier page out of this result.
        videolist.clear();
        imagelist.clear();
        m3u8list.clear();
        desc="";
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (!allinone.getRegexBack(url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()) {
            url = allinone.getRegexBack(url, "(http(s)?:\\/\\/[^\\s\"']+)");
            // Only the GET branch of doInBackground is used here; the empty third parameter is
            // read only for POST.
            new FetchPageTask().execute(url, "get", "");
        } else {
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the UI thread, either straight from onPostExecute or later from onResume.
     */
    void mDialogAdvance(){
        // Drops null and empty entries; for example, imagelist gets "" when the page has no
        // og:image tag.
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));

        ArrayList<String> temparray=new ArrayList<>();
        if (imagelist.size()>0){
            for (int i=0;i<imagelist.size();i++){
                if (imagelist.get(i).toLowerCase().startsWith("http")){
                    temparray.add(allinone.xmlCharacterConverter(imagelist.get(i)));
                }
            }
        }
        imagelist=temparray;


        temparray=new ArrayList<>();
        for (int i=0;i<videolist.size();i++){
            if (videolist.get(i).toLowerCase().startsWith("http")){
                temparray.add(videolist.get(i));
            }
        }
        videolist=temparray;


        temparray=new ArrayList<>();
        for (int i=0;i<m3u8list.size();i++){
            if (m3u8list.get(i).toLowerCase().startsWith("http")){
                temparray.add(m3u8list.get(i));
            }
        }
        m3u8list=temparray;

        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }

        if (videolist.size() > 0  || imagelist.size()>0 || m3u8list.size()>0) {
            FragmentManager manager = this.getSupportFragmentManager();
            newDownloadDialog mDownloadDialog = new newDownloadDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", imagelist);
            args.putStringArrayList("videolist", videolist);
            args.putStringArrayList("m3u8list", m3u8list);
            // The description handed to the dialog is cut to its first 200 characters, so a
            // 250-character text loses its last 50.
            if (desc.length()>200){desc=desc.substring(0,200);}
            args.putString("desc", desc);
            mDownloadDialog.setArguments(args);
            // show commits a fragment transaction, which can throw once the activity state has
            // been saved. The retry commits an empty transaction with state loss allowed and shows
            // the dialog again, and a toast is shown only if that fails too.
            try {
                mDownloadDialog.show(manager, "fragment_info");
            } catch (Exception e) {
                try {
                    manager.beginTransaction().commitAllowingStateLoss();
                    mDownloadDialog.show(manager, "fragment_info");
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
        active=false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Because onCreate removes the extra after handling it, the first onResume after
            // onCreate finds nothing to fetch again.
            if (getIntent().hasExtra("sharedurl")) {
                textField.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                getIntent().removeExtra("sharedurl");
            }
        }catch (Exception e){e.getStackTrace();}

        // Shows a result that finished while the screen was stopped. The flag is cleared first so
        // the dialog opens only once.
        if (active&mDialog){
            mDialog=false;
            mDialogAdvance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dailymotion_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.go:
                // Passes the app's package name to allinone.runApp.
                allinone.runApp("com.dailymotion.dailymotion", getApplicationContext());
                return true;
            case android.R.id.home:
                // Hides the soft keyboard before finishing, as asynReadyToRun does before a fetch.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dailymotion.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes the address, the HTTP method and a POST body as its three parameters, and returns the
     * page text.
     */
    private class FetchPageTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String page) {
            super.onPostExecute(page);
            // A failed fetch arrives as an empty string, so every regex below finds nothing and
            // mDialogAdvance ends with the no-result toast.
            html = page;
            imagelist.add(allinone.getRegexBack(html, "property=\"og:image\" content=\"([^\"]+)\""));
            desc= allinone.getRegexBack(html, "property=\"og:description\" content=\"([^\"]+)\"");
            // The lazy pattern stops at the first "}]}" and consumes it, so those characters are
            // appended again. For example, "qualities":{"auto":[{"url":"u"}]} yields
            // {"auto":[{"url":"u"} plus "}]}", which is a complete JSON object.
            String metaData = allinone.getRegexBack(html, "\"qualities\":((.+?))\\}\\]\\}");
            if (!metaData.isEmpty()) {
                metaData += "}]}";
            }
            try {
                // An empty string also throws JSONException here, which skips straight to the
                // regex fallback below.
                JSONObject mObject = new JSONObject(metaData);
                // Walks every key of the qualities object and every entry of that key's array,
                // keeping each "url" that contains ".mp4". A missing "url" throws and stops the
                // walk, but links already added are kept.
                for (int i = 0; i < mObject.length(); i++) {
                    for (int j = 0; j < mObject.getJSONArray(mObject.names().get(i).toString()).length(); j++) {
                        String item = mObject.getJSONArray(mObject.names().get(i).toString()).getJSONObject(j).getString("url");
                        if (item.contains(".mp4")) {
                            videolist.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.getStackTrace();
            }

            if (videolist.size() == 0) {
                videolist = allinone.getRegexBackArray(allinone.xmlCharacterConverter(html), "\"(http([^\\s\"]+)?\\.mp4([^\\s\"]+)?)\"");
                for (int i = 0; i < videolist.size(); i++) {
                    videolist.set(i, videolist.get(i).replace("\\", ""));
                }
            }
            // If the screen is not visible, the result is only flagged, and onResume opens the
            // dialog later.
            if (active) {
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

            // The background thread gets a thread policy that permits all operations.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder stringBuilder = new StringBuilder("");
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(params[1].toUpperCase());
                urlConnection.setReadTimeout(5500);
                urlConnection.setConnectTimeout(5500);
                // Sends a desktop browser User-Agent on the request, and again on the redirect
                // request below.
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                // getResponseCode sends the request. HttpURLConnection does not follow redirects
                // that change protocol, so one 301, 302 or 303 hop is followed here by hand. Both
                // connections get 5500 ms timeouts; a second redirect is not followed.
                int redirectcode = urlConnection.getResponseCode();
                if (redirectcode != HttpURLConnection.HTTP_OK) {
                    if (redirectcode == HttpURLConnection.HTTP_MOVED_TEMP || redirectcode == HttpURLConnection.HTTP_MOVED_PERM || redirectcode == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = urlConnection.getHeaderField("Location");
                        urlConnection.disconnect();
                        urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                        urlConnection.setRequestMethod(params[1].toUpperCase());
                        urlConnection.setReadTimeout(5500);
                        urlConnection.setConnectTimeout(5500);
                        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                        urlConnection.setUseCaches(false);
                        urlConnection.setInstanceFollowRedirects(true);
                        HttpURLConnection.setFollowRedirects(true);
                    }
                }

                // In the POST branch, params[2] is written as the body and lines are joined with
                // no separator. Any exception while writing or reading returns an empty string
                // rather than partial text.
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        urlConnection.setDoOutput(true);
                        DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                        os.writeBytes(params[2]);
                        os.flush();
                        os.close();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        while ((inputLine = reader.readLine()) != null) {
                            stringBuilder.append(inputLine);
                        }
                        reader.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        urlConnection.disconnect();
                    }
                } else {
                    // GET keeps line breaks by appending "\n" after each line, so page text spread
                    // over several lines stays as it was. Any exception while reading returns an
                    // empty string.
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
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

            return stringBuilder.toString();
        }
    }
}
