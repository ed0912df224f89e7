package com.bridazo.test.module.safebox.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The done-page promotion of the safe box: after the entrance its button opens the box. */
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
}
