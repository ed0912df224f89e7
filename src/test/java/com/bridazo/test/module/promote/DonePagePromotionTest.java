package com.bridazo.test.module.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;

import com.bridazo.test.module.callassistant.recommendrule.CallAssistantDonePageRule;
import com.bridazo.test.module.chargingreport.recommendrule.ChargingReportDonePageRule;
import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterRecommendRule;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.module.promote.promotelist.PromoteListActivity;
import com.bridazo.test.module.safebox.SafeBoxManager2;
import com.bridazo.test.module.safebox.recommendrule.SafeBoxDonePageRule;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DonePagePromotionTest {

    /** Each registered rule gives way once its feature is in use; with none left, the job's end opens the promote list. */
    @Test
    public void rulesGiveWayAsFeaturesTurnOnThenTheListOpens() {
        Context context = RuntimeEnvironment.getApplication();
        DonePageRuleManager manager = DonePageRuleManager.getInstance();
        assertEquals(NotificationCenterRecommendRule.class, manager.getValidRule().getClass());

        // Access alone is not enough: the organizer must be on too.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/com.bridazo.test.module.notificationorganizer.NotificationOrganizerService");
        assertEquals(NotificationCenterRecommendRule.class, manager.getValidRule().getClass());
        NotificationOrganizerProvider.enableOrganizer();
        assertEquals(CallAssistantDonePageRule.class, manager.getValidRule().getClass());

        SettingProvider.setMessageReminderSwitch(context, true);
        assertEquals(ChargingReportDonePageRule.class, manager.getValidRule().getClass());
        // The config can turn the charging report, and with it its promotion, off.
        RemoteConfig.getMap("Application", "Modules").put("ChargingReport", Collections.singletonMap("Enable", false));
        assertEquals(SafeBoxDonePageRule.class, manager.getValidRule().getClass());
        RemoteConfig.getMap("Application", "Modules").put("ChargingReport", Collections.singletonMap("Enable", true));

        SettingProvider.setChargingReportSwitch(context, true);
        assertEquals(SafeBoxDonePageRule.class, manager.getValidRule().getClass());

        SafeBoxManager2.setPassword("1234", 102);
        assertNull(manager.getValidRule());

        PowerBoostDetailsActivity activity = Robolectric.buildActivity(PowerBoostDetailsActivity.class).setup().get();
        activity.openPromoteAndFinish(2);
        assertEquals(PromoteListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
