package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** The app lock done page: the tick entrance, then the card, whose button opens the app picker. */
@RunWith(RobolectricTestRunner.class)
public class AppLockDoneActivityTest {

    @Test
    public void cardAfterEntranceOpensTheAppPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockDoneActivity.class)
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Junk Clean")
                .putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean")
                .putExtra("EXTRA_KEY_LABEL_TITLE", "120 MB cleaned");
        AppLockDoneActivity activity = Robolectric.buildActivity(AppLockDoneActivity.class, intent).setup().visible().get();
        ViewGroup cardContainer = (ViewGroup) activity.findViewById(R.id.l2);
        for (int i = 0; i < 50 && cardContainer.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(1, cardContainer.getChildCount());
        assertEquals(activity.getString(R.string.xl), ((TextView) activity.findViewById(R.id.a9s)).getText().toString());

        PreferenceStore store = PreferenceStore.get(activity, AppLockHelper.APP_LOCK_CONTENT_PREF_NAME);
        int clicks = store.getInt(AppLockHelper.APP_LOCK_CLICKED_COUNT, 0);
        activity.findViewById(R.id.a9n).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SecurityIssueListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ENTRANCE_VALUE_DONE_FULL_PAGE", started.getStringExtra("INTENT_EXTRA_ENTRANCE"));
        assertTrue(activity.isFinishing());
        assertEquals(clicks + 1, store.getInt(AppLockHelper.APP_LOCK_CLICKED_COUNT, 0));
    }
}
