package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAlertDialogTest {

    private PreferenceStore prefs() {
        return PreferenceStore.get(RuntimeEnvironment.getApplication(), "optimizer_rate_alert");
    }

    private RateAlertDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateAlertDialog dialog = new RateAlertDialog(activity, "Enjoying the app?", "JunkClean");
        dialog.show();
        return dialog;
    }

    @Test
    public void fiveStarsRecordTheRatingAndTheStoreVisitAndClose() {
        RateAlertDialog dialog = show();
        dialog.findViewById(R.id.rj).performClick();
        assertTrue(prefs().getBoolean("PREF_KEY_USER_HAVE_RATED", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(prefs().getBoolean("PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY", false));
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void fewerStarsOnlyCloseTheAlert() {
        RateAlertDialog dialog = show();
        dialog.findViewById(R.id.amd).performClick();
        assertTrue(prefs().getBoolean("PREF_KEY_USER_HAVE_RATED", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY", false));
    }
}
