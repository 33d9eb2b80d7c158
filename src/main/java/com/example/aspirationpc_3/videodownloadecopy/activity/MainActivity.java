package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.fragment.BookmarkFragment;
import com.example.aspirationpc_3.videodownloadecopy.fragment.Downloadfragment;
import com.example.aspirationpc_3.videodownloadecopy.network.AdsClass;

/**
 * Shows the Downloads list first, switches to the Bookmarks list and opens the site screens. A
 * link shared to the app opens the screen of its site.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the screens and lists, which create it when it is still null.
     */
    public static AdsClass adsClass;
    Fragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setMyFontNormal(findViewById(R.id.layout_root));
        int[] buttons = {R.id.btnDownloads, R.id.btnBookmarks, R.id.btnDailymotion, R.id.btnKeek, R.id.btnPinterest, R.id.btnWhatsapp};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // The splash's interstitial exists only on the online path.
        if (SplashScreen.splashActivity != null && SplashScreen.splashActivity.fbFullscreen != null) {
            SplashScreen.splashActivity.showFbfullScreen();
        }
        if (savedInstanceState == null) {
            showFragment(new Downloadfragment());
            openSharedLink(getIntent());
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    void showFragment(Fragment fragment) {
        this.fragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    void openSharedLink(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!Intent.ACTION_SEND.equals(intent.getAction()) || text == null) {
            return;
        }
        String link = text.toLowerCase();
        Class<?> screen = link.contains("dailymotion.com") || link.contains("dai.ly") ? dailymotion.class
                : link.contains("keek") || link.contains("k.to") ? keek.class
                : link.contains("pinterest") || link.contains("pin.it") ? pinterest.class : null;
        if (screen == null) {
            Toast.makeText(this, "This link is not supported.", Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(this, screen).putExtra("sharedurl", text));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDownloads:
                showFragment(new Downloadfragment());
                break;
            case R.id.btnBookmarks:
                showFragment(new BookmarkFragment());
                break;
            case R.id.btnDailymotion:
                startActivity(new Intent(this, dailymotion.class));
                break;
            case R.id.btnKeek:
                startActivity(new Intent(this, keek.class));
                break;
            case R.id.btnPinterest:
                startActivity(new Intent(this, pinterest.class));
                break;
            case R.id.btnWhatsapp:
                startActivity(new Intent(this, whatsappapi.class));
                break;
        }
    }

    /**
     * The adapters start the folder picker and Permission asks from this activity, so those
     * answers are handed to the list shown. Requests that a fragment started itself carry its
     * index in the upper bits and reach it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
