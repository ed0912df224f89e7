package com.bridazo.test.module.appprotect.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.donepage.DonePageManager;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The done-page app lock promotion: entrance, then the card; its button opens the lock guide. */
@RunWith(RobolectricTestRunner.class)
public class PromoteAppLockActivityTest {

    @Test
    public void cardAfterEntranceOpensTheGuide() {
        int viewed = DonePageManager.getDonePageViewedCount("JunkClean");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteAppLockActivity.class)
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Junk Clean")
                .putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean")
                .putExtra("EXTRA_KEY_LABEL_TITLE", "120 MB cleaned");
        PromoteAppLockActivity activity = Robolectric.buildActivity(PromoteAppLockActivity.class, intent).setup().visible().get();
        ViewGroup cardContainer = (ViewGroup) activity.findViewById(R.id.q1);
        for (int i = 0; i < 50 && cardContainer.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, cardContainer.getChildCount());
        assertEquals(viewed + 1, DonePageManager.getDonePageViewedCount("JunkClean"));
        assertEquals("App Lock", ((TextView) activity.findViewById(R.id.a9s)).getText().toString());

        PreferenceStore store = PreferenceStore.get(activity, "optimizer_app_lock_content");
        int clicks = store.getInt("APP_LOCK_CLICKED_COUNT", 0);
        activity.findViewById(R.id.a9n).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GuideAppProtectedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ENTRANCE_VALUE_DONE_FULL_PAGE", started.getStringExtra("INTENT_EXTRA_ENTRANCE"));
        assertTrue(activity.isFinishing());
        assertEquals(clicks + 1, store.getInt("APP_LOCK_CLICKED_COUNT", 0));
    }
}
