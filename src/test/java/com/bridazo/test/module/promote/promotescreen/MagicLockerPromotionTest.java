package com.bridazo.test.module.promote.promotescreen;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.GuideView;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MagicLockerPromotionTest {

    @Test
    public void entryPlaysItsTickThenOpensThePromotion() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MagicLockerEntryActivity.class)
                .putExtra("EXTRA_KEY_LABEL_TITLE", "Phone optimized")
                .putExtra("EXTRA_KEY_LABEL_SUBTITLE", "Score 96");
        MagicLockerEntryActivity entry = Robolectric.buildActivity(MagicLockerEntryActivity.class, intent).setup().get();
        assertEquals("Score 96", ((TextView) entry.findViewById(R.id.aeo)).getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewPromoteMagicLockerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void upArrowDuringTheTickClosesTheEntryWithoutThePromotion() {
        // Frames stand still until the arrow is tapped, so the tick is still running then.
        ShadowChoreographer.setPaused(true);
        MagicLockerEntryActivity entry = Robolectric.buildActivity(MagicLockerEntryActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.aem).getVisibility());
        Shadows.shadowOf(entry).clickMenuItem(android.R.id.home);
        ShadowChoreographer.setPaused(false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(entry.isFinishing());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void promotionOpensTheLockersStorePageAndOnlyThenLetsBackClose() {
        NewPromoteMagicLockerActivity promotion = Robolectric.buildActivity(NewPromoteMagicLockerActivity.class).setup().get();
        promotion.onBackPressed();
        assertFalse(promotion.isFinishing());

        promotion.findViewById(R.id.flow_magic_locker_get).performClick();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.fasttrack.lockscreen", store.getDataString());
        AlarmManager alarms = (AlarmManager) promotion.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());

        promotion.onBackPressed();
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void magicLockerPageOpensTheStoreAndLaterShowsItsGuide() {
        PromoteMagicLockerActivity page = Robolectric.buildActivity(PromoteMagicLockerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromoteMagicLockerActivity.class)
                        .putExtra("EXTRA_KEY_LABEL_TITLE", "Charged")).setup().get();
        page.findViewById(R.id.v5).performClick();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=com.fasttrack.lockscreen"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup content = page.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof GuideView);
    }
}
