/*
 * Static helpers that share only three extension lists. The text helpers read the clipboard, take
 * regex group 1 out of page text and decode XML entities in scraped links. The file helpers
 * classify a path by its lowercased extension and open or share it through a FileProvider content
 * URI with a read grant. They also copy or move files with an 8 KB buffer and add or remove files
 * in the media store.
 */
package com.example.aspirationpc_3.videodownloadecopy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for the site screens and file helpers for the lists.
 */
public class allinone {

    /**
     * Lowercase extensions without the dot; "m3u8" counts as video here.
     */
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "m4v", "m3u8");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * The clipboard's primary text, or "" when there is none.
     */
    public static String pasteText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static String getRegexBack(String text, String pattern) {
        // Delegates to regex.getBack, so no match gives "" rather than null.
        return regex.getBack(text, pattern);
    }

    /**
     * Group 1 of every match, in order.
     */
    public static ArrayList<String> getRegexBackArray(String text, String pattern) {
        ArrayList<String> list = new ArrayList<>();
        // The pattern is compiled on each call and needs at least one group, or group(1) throws
        // IndexOutOfBoundsException.
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        while (matcher.find()) {
            // A match in which group 1 took no part adds null to the list.
            list.add(matcher.group(1));
        }
        return list;
    }

    /**
     * Decodes the XML character entities that scraped links carry; &amp; goes last, so that
     * "&amp;lt;" becomes "&lt;".
     */
    public static String xmlCharacterConverter(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Starts the installed app, else opens its store page.
     */
    public static void runApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets a context that is not an activity start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static String extension(String path) {
        String name = new File(path).getName();
        // Only the file name is looked at, so a dot in a folder name does not count:
        // "/a.b/clip.MP4" gives "mp4" and "/a.b/clip" gives "".
        return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    public static boolean isVideo(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isAudio(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isImage(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isPDF(String path) {
        return extension(path).equals("pdf");
    }

    private static String mimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        return type == null ? "*/*" : type;
    }

    private static Uri contentUri(String path, Activity activity) {
        // The authority is the package name plus ".provider" and has to match the FileProvider
        // declared in the manifest; a path outside its configured roots makes getUriForFile throw
        // IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(path));
    }

    /**
     * Opens the file in a viewer app.
     */
    public static void mPlayer(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(path, activity), mimeType(path));
        // The read grant lets the receiving app open the content URI without holding storage
        // permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open this file.", Toast.LENGTH_LONG).show();
        }
    }

    public static void mediaShare(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(path, activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser appears even when the user has set a default app for the type.
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Copies file into dir under its name, then deletes the original when deleteSource is true.
     */
    public static void moveFile(File file, File dir, boolean deleteSource) throws IOException {
        File target = new File(dir, file.getName());
        // Comparing canonical paths catches a move into the file's own folder; without it, opening
        // the output would empty the source before it is read.
        if (target.getCanonicalPath().equals(file.getCanonicalPath())) {
            return;
        }
        // An existing target of the same name is overwritten; both streams are closed before the
        // delete below.
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        // The source is deleted only after the copy ends without an exception, so a failed copy
        // leaves it in place.
        if (deleteSource && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /**
     * Copies everything that in holds into out.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Loops until read returns -1 and closes neither stream; closing is left to the caller.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void addTogallery(File file, Context context) {
        // The scan runs asynchronously with no callback, so the gallery may list the file a little
        // later.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void removeFromGallery(File file, Context context) {
        try {
            // Deletes the media store rows whose DATA column equals the absolute path; the file on
            // disk is not touched here.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
