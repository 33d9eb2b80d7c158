/*
 * A Robolectric test that follows the app's launch path. It builds the launcher activity and saves
 * a PNG of its window, then advances the main looper 3 s so that delayed handoffs can fire. It
 * then builds the next activity that screen started and repeats, numbering the screenshots from 1.
 */
package com.example.aspirationpc_3.videodownloadecopy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does (README: mvn test -Dtest=RunApp): the splash, then the
 * screen it hands over to, each saved as target/screen-N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the window's views are
        // laid out and have sizes to draw.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int n = 1; activity != null; n++) {
            save(activity, "target/screen-" + n + "-" + activity.getClass().getSimpleName() + ".png");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            // Takes the earliest intent this screen started that has not been consumed yet; any
            // later ones are not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent to outside the app (the permission request) ends the run.
            activity = next == null || next.getComponent() == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void save(Activity activity, String file) throws Exception {
        // Idling first lets pending layout and posted work finish, so the decor view has a
        // non-zero width and height for createBitmap.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole window, decor included, into the bitmap using the native graphics mode
        // set on the class.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
