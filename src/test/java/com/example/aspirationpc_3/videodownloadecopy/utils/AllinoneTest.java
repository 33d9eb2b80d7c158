/*
 * Robolectric tests of the static helpers in webtools and allinone: link building, entity
 * decoding, regex extraction, extension checks, clipboard reading and moveFile. A TemporaryFolder
 * rule gives each test new folders.
 */
package com.example.aspirationpc_3.videodownloadecopy.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AllinoneTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void linksAreBuiltAndDecoded() {
        assertEquals("http://www.k.to/keek/a", webtools.builderURL("  www.k.to/keek/a \n"));
        assertEquals("https://www.k.to/keek/a", webtools.builderURL("https://www.k.to/keek/a"));
        assertEquals("", webtools.builderURL(" "));
        // &amp;lt; becomes &lt; and not <, so the output of one entity is not decoded again;
        // &quot;, &#39; and &gt; become ", ' and >.
        assertEquals("a?x=1&y=<\"'>&lt;", allinone.xmlCharacterConverter("a?x=1&amp;y=&lt;&quot;&#39;&gt;&amp;lt;"));
        // With no match, the result is the empty string rather than null.
        assertEquals("", allinone.getRegexBack("no match", "id=(\\d+)"));
        // The list holds group 1 of every match, in order.
        assertEquals(Arrays.asList("1", "2"), allinone.getRegexBackArray("id=1 id=2", "id=(\\d+)"));
    }

    @Test
    public void mediaKindsGoByExtensionInAnyCase() {
        // The check ignores case and accepts a full path.
        assertTrue(allinone.isVideo("/a/B.MP4") && allinone.isImage("c.JpEg") && allinone.isAudio("d.Mp3") && allinone.isPDF("e.PDF"));
        // "mp4" with no dot is not a video, and "pdf.txt" is not a PDF, so only the ending after
        // the dot counts.
        assertFalse(allinone.isVideo("mp4") || allinone.isImage("x.mp4") || allinone.isAudio("x.txt") || allinone.isPDF("pdf.txt"));
    }

    @Test
    public void pasteTextReadsTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty clipboard gives the empty string.
        assertEquals("", allinone.pasteText(context));
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", "www.k.to/keek/a"));
        assertEquals("www.k.to/keek/a", allinone.pasteText(context));
    }

    @Test
    public void moveFileCopiesMovesAndFailsOnAMissingFile() throws IOException {
        File from = temp.newFolder("from");
        File to = temp.newFolder("to");
        File file = new File(from, "a.mp4");
        Files.write(file.toPath(), "data".getBytes());
        // With false, the file is copied and the source stays.
        allinone.moveFile(file, to, false);
        assertTrue(file.exists());
        assertEquals("data", new String(Files.readAllBytes(new File(to, "a.mp4").toPath())));
        // Moving a file into the folder it is already in leaves its content unchanged.
        allinone.moveFile(file, from, true);
        assertEquals("data", new String(Files.readAllBytes(file.toPath())));
        // The copy is deleted first, so the move below starts with no file at the target.
        new File(to, "a.mp4").delete();
        allinone.moveFile(file, to, true);
        assertFalse(file.exists());
        assertTrue(new File(to, "a.mp4").exists());
        try {
            // The source is already gone, so this move must throw IOException, and the moved file
            // must still be at the target.
            allinone.moveFile(file, to, true);
            fail();
        } catch (IOException expected) {
            assertTrue(new File(to, "a.mp4").exists());
        }
    }
}
