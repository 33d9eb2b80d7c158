/*
 * Tests for the dailymotion, keek and pinterest screens, run against a local HTTP server. Each
 * test types a link into R.id.webobo, presses R.id.btnshow, and then polls until the
 * "fragment_info" dialog appears or an expected toast shows, because the page fetch completes off
 * the main thread. The dialog's arguments bundle carries the results under "videolist",
 * "imagelist" and "desc". Other tests cover an empty link, an empty page, a server that never
 * answers, a fetch still running through rotation and recreation, links shared from MainActivity,
 * and the R.id.go menu item.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.EditText;

import com.example.aspirationpc_3.videodownloadecopy.R;
import com.example.aspirationpc_3.videodownloadecopy.model.newDownloadDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;

import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.base;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.pastTapGuard;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.serve;
import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiteScreensTest {
    /**
     * The page holds an og:image whose query contains "&amp;", an og:description, and a
     * "qualities" object. That object has an HLS "auto" entry plus mp4 entries for 380 and 720.
     */
    static final String QUALITIES = "<meta property=\"og:image\" content=\"http://img.test/t.jpg?a=1&amp;b=2\">\n"
            + "<meta property=\"og:description\" content=\"A test video\">\n"
            + "<script>var c = {\"qualities\":{\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://v.test/v.m3u8\"}],"
            + "\"380\":[{\"type\":\"video/mp4\",\"url\":\"http://v.test/v380.mp4\"}],\"720\":[{\"type\":\"video/mp4\",\"url\":\"http://v.test/v720.mp4\"}]},\"x\":1};</script>\n";
    /**
     * No qualities object here, only a JSON-escaped mp4 link ("\/" for "/" and "&amp;" for "&"),
     * so the fallback path is the one exercised.
     */
    static final String ESCAPED = "<script>var u = \"http:\\/\\/v.test\\/a.mp4?x=1&amp;y=2\";</script>\n";
    /**
     * Three image sources in page order: a twitter:image:src meta, a gif in an img tag, and a gif
     * inside a JSON "image" key.
     */
    static final String PIN = "<meta name=\"twitter:image:src\" content=\"https://i.test/big.jpg\">\n"
            + "<img src=\"https://i.test/a.gif\"><script>{\"image\":\"https://i.test/b.gif\"}</script>\n"
            + "<meta name=\"og:description\" content=\"A pin\">\n";

    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // serve takes pairs of path and body; every test gets a fresh server with these four
        // pages.
        server = serve("/dm", QUALITIES, "/escaped", ESCAPED, "/none", "<html>nothing</html>", "/pin", PIN);
        pastTapGuard();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the screen through a full lifecycle first, so its views exist before the link is
     * typed.
     */
    static <T extends BaseActivity> T show(Class<T> screen, String link) {
        return show(Robolectric.buildActivity(screen).setup().get(), link);
    }

    static <T extends BaseActivity> T show(T activity, String link) {
        ((EditText) activity.findViewById(R.id.webobo)).setText(link);
        activity.findViewById(R.id.btnshow).performClick();
        return activity;
    }

    /**
     * waitFor polls until the fragment is attached, because the result reaches the screen only
     * after the background fetch.
     */
    static Bundle dialogArgs(final BaseActivity activity) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_info") != null);
        return ((newDownloadDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_info")).getArguments();
    }

    /**
     * Compares against the latest toast only, so an earlier toast with other text does not end the
     * wait.
     */
    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dailymotionReadsQualitiesImageAndDescription() throws Exception {
        // Typed without its scheme.
        Bundle args = dialogArgs(show(dailymotion.class, base(server).substring("http://".length()) + "/dm"));
        // Only the mp4 entries, in page order 380 then 720, become videos; the m3u8 "auto" entry
        // is dropped.
        assertEquals(Arrays.asList("http://v.test/v380.mp4", "http://v.test/v720.mp4"), args.getStringArrayList("videolist"));
        // The "&amp;" in the meta content has been decoded to "&".
        assertEquals(Collections.singletonList("http://img.test/t.jpg?a=1&b=2"), args.getStringArrayList("imagelist"));
        assertEquals("A test video", args.getString("desc"));
    }

    @Test
    public void dailymotionFallsBackToEscapedMp4Links() throws Exception {
        Bundle args = dialogArgs(show(dailymotion.class, base(server) + "/escaped"));
        // Both escapes are undone: "\/" becomes "/" and "&amp;" becomes "&".
        assertEquals(Collections.singletonList("http://v.test/a.mp4?x=1&y=2"), args.getStringArrayList("videolist"));
    }

    @Test
    public void emptyLinkAndEmptyPageSayWhy() throws Exception {
        show(dailymotion.class, "");
        // An empty link is rejected before any fetch, so the toast can be read at once without
        // waiting.
        assertEquals("Please Check Url. if correct!", ShadowToast.getTextOfLatestToast());
        show(dailymotion.class, base(server) + "/none");
        // An empty page produces its toast only after the fetch, hence the wait.
        waitForToast("There is No result to show. please try Other Link!");
    }

    @Test
    public void aServerThatNeverAnswersEndsInNoResult() throws Exception {
        // Port 0 picks a free port. The socket accepts connections through its backlog but never
        // writes a reply, so each screen has to give up on its own and report no result.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            String link = "http://127.0.0.1:" + silent.getLocalPort() + "/page";
            show(dailymotion.class, link);
            waitForToast("There is No result to show. please try Other Link!");
            show(pinterest.class, link);
            // The pinterest toast text is not compared; a second toast only has to appear.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
        }
    }

    @Test
    public void aFetchOutlivesRotationAndARecreatedScreenGetsNoStaleResult() throws Exception {
        // With zero permits, the /slow handler blocks until the test releases it, so the fetch is
        // still pending when the screen changes.
        Semaphore answer = new Semaphore(0);
        server.createContext("/slow", exchange -> {
            answer.acquireUninterruptibly();
            byte[] body = QUALITIES.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        ActivityController<dailymotion> screen = Robolectric.buildActivity(dailymotion.class).setup();
        show(screen.get(), base(server) + "/slow");
        // Swapping the width and height dp and setting landscape mimics turning the device.
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = screen.get().getResources().getConfiguration().screenWidthDp;
        screen.configurationChange(turned);
        answer.release();
        // The result still reaches screen.get() after the change: the two mp4 links from
        // QUALITIES.
        assertEquals(2, dialogArgs(screen.get()).getStringArrayList("videolist").size());

        // Second half: the screen is recreated instead of rotated while a fetch is pending.
        pastTapGuard();
        screen = Robolectric.buildActivity(dailymotion.class).setup();
        dailymotion old = show(screen.get(), base(server) + "/slow");
        screen.recreate();
        answer.release();
        // The wait ends when the old instance's mDialog is set or any toast appears. The next line
        // then requires that no toast was shown.
        waitFor(() -> old.mDialog || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keekBuildsVideoAndThumbnailLinks() throws Exception {
        // The video and thumbnail links come from the path segment "abc123"; the "?ref=1" query is
        // left out of both.
        Bundle args = dialogArgs(show(keek.class, "https://www.k.to/keek/abc123?ref=1"));
        assertEquals(Collections.singletonList("https://keekugc.cachefly.net/keek/video/abc123.mp4"), args.getStringArrayList("videolist"));
        assertEquals(Collections.singletonList("https://keekugc.cachefly.net/keek/thumbnail/abc123"), args.getStringArrayList("imagelist"));
    }

    @Test
    public void pinterestReadsImageGifsAndDescription() throws Exception {
        Bundle args = dialogArgs(show(pinterest.class, base(server) + "/pin"));
        // The images keep page order: the meta image, then the img-tag gif, then the JSON gif.
        assertEquals(Arrays.asList("https://i.test/big.jpg", "https://i.test/a.gif", "https://i.test/b.gif"), args.getStringArrayList("imagelist"));
        assertEquals("A pin", args.getString("desc"));
    }

    @Test
    public void sharedDailymotionLinkOpensItsScreenWhichFetchesIt() throws Exception {
        HttpServer shared = serve("/www.dailymotion.com/video/x7", QUALITIES);
        // The link sits between other words, so MainActivity has to pick it out of the shared
        // text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see " + base(shared) + "/www.dailymotion.com/video/x7 now");
        // Granted before building, so MainActivity gets past its storage check and handles the
        // share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(dailymotion.class.getName(), next.getComponent().getClassName());
        // The dailymotion screen built from the forwarded intent fetches the link itself; the two
        // mp4 links prove it read the shared page.
        Bundle args = dialogArgs(Robolectric.buildActivity(dailymotion.class, next).setup().get());
        assertEquals(2, args.getStringArrayList("videolist").size());
        shared.stop(0);
    }

    @Test
    public void menuGoOpensTheSiteOrItsApp() {
        dailymotion dm = Robolectric.buildActivity(dailymotion.class).setup().get();
        shadowOf(dm).clickMenuItem(R.id.go);
        // For dailymotion the started activity is read from the application shadow; for keek it is
        // read from the activity shadow.
        assertEquals("market://details?id=com.dailymotion.dailymotion",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        keek k = Robolectric.buildActivity(keek.class).setup().get();
        shadowOf(k).clickMenuItem(R.id.go);
        assertEquals("https://www.k.to", shadowOf(k).getNextStartedActivity().getDataString());
    }
}
