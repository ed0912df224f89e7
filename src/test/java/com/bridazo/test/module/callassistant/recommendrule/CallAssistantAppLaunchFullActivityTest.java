package com.bridazo.test.module.callassistant.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallAssistantAppLaunchFullActivityTest {

    /** The launch promote counts its showing; its button turns the call reminders on and closes it. */
    @Test
    public void enableTurnsRemindersOn() {
        CallAssistantAppLaunchFullActivity activity = Robolectric.buildActivity(CallAssistantAppLaunchFullActivity.class).setup().get();
        assertEquals(1, PreferenceStore.getInstance(activity, "optimizer_call_assistant_content").getInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT", 0));
        activity.findViewById(R.id.q0).performClick();
        assertTrue(SettingProvider.isCallReminderOn(activity));
        assertTrue(SettingProvider.isBlockerReminderOn(activity));
        assertTrue(activity.isFinishing());
    }
}
