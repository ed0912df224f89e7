package com.bridazo.test.module.systemshortcutcenter.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The shortcut center's done-page promotion: after the entrance, its card's button turns the shortcut center on. */
@RunWith(RobolectricTestRunner.class)
public class PromoteSystemShortcutCenterActivityTest {

    @Test
    public void cardButtonTurnsTheShortcutCenterOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteSystemShortcutCenterActivity.class)
                .putExtra("EXTRA_KEY_LABEL_TITLE", "Optimized");
        PromoteSystemShortcutCenterActivity activity = Robolectric.buildActivity(PromoteSystemShortcutCenterActivity.class, intent).setup().visible().get();
        ViewGroup cardContainer = (ViewGroup) activity.findViewById(R.id.pz);
        for (int i = 0; i < 50 && cardContainer.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, cardContainer.getChildCount());
        assertFalse(SettingProvider.isSystemShortcutCenterOn(activity));

        activity.findViewById(R.id.a9n).performClick();
        assertTrue(SettingProvider.isSystemShortcutCenterOn(activity));
        assertTrue(activity.isFinishing());
    }
}
