/*
 * Covers app start and the main screen. SplashScreen, launched with the package's launcher intent,
 * opens MainActivity and finishes after 3000 ms of main-looper time, whether offline (no ad
 * object) or online (ad object created). MainActivity starts on the downloads fragment, swaps to
 * bookmarks, and starts one site screen per button. A final test clears MainActivity.adsClass and
 * checks that the ad layouts on keek and MainActivity end up GONE.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;


import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.fragment.BookmarkFragment;
import com.example.aspirationpc_3.videodownloadecopy.fragment.Downloadfragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SplashScreen launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent makes the splash start as it would from the home screen.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    private void assertOpensMainAfter3000ms(SplashScreen splash) {
        ShadowActivity shadow = shadowOf(splash);
        // Advancing 2900 ms and then 100 ms more pins the start of MainActivity to between those
        // points: nothing by 2900 ms, started by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashOpensMainAfter3000ms() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline case is set up; the next lines expect no
        // fbFullscreen object then.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = launch();
        assertNull(splash.fbFullscreen);
        assertOpensMainAfter3000ms(splash);
    }

    @Test
    public void onlineSplashOpensMainAfterTheAdFails() {
        SplashScreen splash = launch();
        // Online by default in this environment, so fbFullscreen is created, yet MainActivity
        // still opens at the same 3000 ms.
        assertTrue(splash.fbFullscreen != null);
        assertOpensMainAfter3000ms(splash);
    }

    @Test
    public void mainShowsDownloadsAndOpensEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Downloadfragment);
        main.findViewById(R.id.btnBookmarks).performClick();
        // Idling lets the fragment transaction from the click commit before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BookmarkFragment);
        // Parallel arrays: pressing buttons[i] must start screens[i].
        int[] buttons = {R.id.btnDailymotion, R.id.btnKeek, R.id.btnPinterest, R.id.btnWhatsapp};
        Class<?>[] screens = {dailymotion.class, keek.class, pinterest.class, whatsappapi.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adsFailWithoutBreakingTheScreens() {
        // adsClass is cleared first, and building keek must set it again, as the next assertion
        // shows.
        MainActivity.adsClass = null;
        keek screen = Robolectric.buildActivity(keek.class).setup().get();
        assertTrue(MainActivity.adsClass != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling drains posted work so both ad layouts have been hidden before their visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.adsLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adsLayout1).getVisibility());
    }
}
