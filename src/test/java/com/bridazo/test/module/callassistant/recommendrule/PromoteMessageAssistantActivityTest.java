package com.bridazo.test.module.callassistant.recommendrule;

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

/** The done-page promotion of the message assistant: its card turns the message reminder on. */
@RunWith(RobolectricTestRunner.class)
public class PromoteMessageAssistantActivityTest {

    @Test
    public void cardAfterEntranceTurnsTheMessageReminderOn() {
        SettingProvider.setMessageReminderSwitch(RuntimeEnvironment.getApplication(), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteMessageAssistantActivity.class)
                .putExtra("EXTRA_KEY_LABEL_TITLE", "Cleaned");
        PromoteMessageAssistantActivity activity = Robolectric.buildActivity(PromoteMessageAssistantActivity.class, intent).setup().visible().get();
        ViewGroup cardContainer = (ViewGroup) activity.findViewById(R.id.q1);
        for (int i = 0; i < 50 && cardContainer.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, cardContainer.getChildCount());
        assertFalse(SettingProvider.isMessageReminderOn(activity));

        cardContainer.findViewById(R.id.ac5).performClick();
        assertTrue(SettingProvider.isMessageReminderOn(activity));
        assertTrue(activity.isFinishing());
    }
}
