package com.bridazo.test.module.promote.promotescreen;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
}
