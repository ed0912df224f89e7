package com.bridazo.test.module.safebox.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxManager;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The safe box's promotes (done page, its other done-page copy, app launch): each button opens the box. */
@RunWith(RobolectricTestRunner.class)
public class PromoteSafeBoxActivityTest {

    @Test
    public void buttonAfterTheEntranceOpensTheSafeBox() {
        int viewed = DonePageManager.getDonePageViewedCount("JunkClean");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteSafeBoxActivity.class)
                .putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean");
        PromoteSafeBoxActivity activity = Robolectric.buildActivity(PromoteSafeBoxActivity.class, intent).setup().visible().get();
        View button = activity.findViewById(R.id.a51);
        for (int i = 0; i < 50 && !button.isClickable(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apc).getVisibility());
        assertEquals(viewed + 1, DonePageManager.getDonePageViewedCount("JunkClean"));

        button.performClick();
        assertEquals(SafeBoxHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherDonePagePanelCountsItsShowAndClick() {
        SafeBoxPromoteActivity activity = Robolectric.buildActivity(SafeBoxPromoteActivity.class).setup().visible().get();
        PreferenceStore store = PreferenceStore.get(activity, "optimizer_safe_box_content_creator");
        assertEquals(1, store.getInt("PREF_KEY_DISPLAY_COUNT", 0));
        View button = null;
        for (int i = 0; i < 50 && (button = activity.findViewById(R.id.ala).findViewById(R.id.q0)) == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        button.performClick();
        assertEquals(1, store.getInt("PREF_KEY_CLICK_COUNT", 0));
        assertEquals(SafeBoxHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLaunchPromoteCountsItsLaunchAndOpensTheBox() {
        SafeBoxAppLaunchFullActivity activity = Robolectric.buildActivity(SafeBoxAppLaunchFullActivity.class).setup().get();
        Robolectric.buildActivity(SafeBoxAppLaunchFullActivity.class).setup();
        assertEquals(2, SafeBoxManager.getLaunchCount());

        activity.findViewById(R.id.q0).performClick();
        assertEquals(SafeBoxHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
