package com.bridazo.test.module.promote.recommendrule.donepagealert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DonePageAlertPlacementActivityTest {

    @Test
    public void alertComesOnTheFirstDonePageOfferingAFeatureAndOnlyOncePerSession() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

        // No done page seen yet: no alert.
        DonePageAlertPlacementActivity.launchIfAvailable();
        assertNull(app.getNextStartedActivity());

        DonePageAlertHelper.onDonePageViewed();
        DonePageAlertPlacementActivity.launchIfAvailable();
        Intent alert = app.getNextStartedActivity();
        assertEquals(DonePageAlertPlacementActivity.class.getName(), alert.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(DonePageAlertPlacementActivity.class, alert).setup().get();
        assertEquals(context.getString(R.string.flow_promote_charging_title),
                ((TextView) activity.findViewById(R.id.flow_card_title)).getText().toString());
        activity.findViewById(R.id.flow_card_action).performClick();
        assertTrue(SettingProvider.isSmartChargingOn(context));
        assertTrue(activity.isFinishing());

        // The placement was shown in this session, so the next count that qualifies shows nothing.
        for (int i = 0; i < 10; i++) {
            DonePageAlertHelper.onDonePageViewed();
        }
        DonePageAlertPlacementActivity.launchIfAvailable();
        assertNull(app.getNextStartedActivity());
    }
}
