/*
 * Checks the rate prompt that a site screen shows when its download button is pressed, and what
 * answer it stores under "pref_rate_app_dialog". paste clicks the button and returns the first new
 * non-progress dialog. click presses one of that dialog's buttons and then drains the main looper.
 * Choosing rate stores "false" and stops the prompt; cancel stores "" and the prompt comes back on
 * the next press.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.example.aspirationpc_3.videodownloadecopy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.example.aspirationpc_3.videodownloadecopy.TestSupport.pastTapGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    static AlertDialog paste(BaseActivity screen) {
        pastTapGuard();
        // Only dialogs shown after this count are searched, so prompts from earlier presses are
        // skipped. ProgressDialogs are passed over, and null comes back when no other dialog
        // appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.btndl).performClick();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            if (!(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the button's handler posted before the caller
        // asserts, such as starting the store activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateStoresFalseOpensTheStoreAndStopsAsking() {
        keek screen = Robolectric.buildActivity(keek.class).setup().get();
        click(paste(screen), AlertDialog.BUTTON_POSITIVE);
        assertEquals("false", screen.preferenc.getString("pref_rate_app_dialog"));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.aspirationpc_3.videodownloadecopy", store.getDataString());
        // Once "false" is stored, a second press shows no new AlertDialog, so paste returns null.
        assertNull(paste(screen));
    }

    @Test
    public void cancelStoresEmptySoItAsksAgain() {
        pinterest screen = Robolectric.buildActivity(pinterest.class).setup().get();
        click(paste(screen), AlertDialog.BUTTON_NEGATIVE);
        // An empty string is kept rather than "false", and the next press still opens the prompt.
        assertEquals("", screen.preferenc.getString("pref_rate_app_dialog"));
        assertTrue(paste(screen).isShowing());
    }
}
