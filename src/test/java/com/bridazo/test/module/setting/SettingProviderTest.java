package com.bridazo.test.module.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.chargingreport.ChargingReportSettingActivity;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.LocaleUtils;
import com.ralrilin.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {
    private Context context;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
    }

    @Test
    public void switchesAreStoredByTheProviderAndReadBack() {
        assertTrue(SettingProvider.isNotificationBoostOn(context));
        SettingProvider.setNotificationBoostSwitch(context, false);
        assertFalse(SettingProvider.isNotificationBoostOn(context));
        assertTrue(SettingProvider.isNotificationJunkOn(context));
    }

    @Test
    public void notificationSettingsRowsFlipTheStoredSwitches() {
        SettingNotificationActivity activity = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
        SwitchCompat boost = activity.findViewById(R.id.auw);
        assertTrue(boost.isChecked());
        activity.findViewById(R.id.auv).performClick();
        assertFalse(boost.isChecked());
        assertFalse(SettingProvider.isNotificationBoostOn(context));
        assertTrue(SettingProvider.isNotificationJunkOn(context));
    }

    @Test
    public void choosingALanguageSavesItAndCloses() {
        SettingLanguageActivity activity = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.aui);
        ShadowListView shadowList = Shadows.shadowOf(list);
        shadowList.populateItems();
        shadowList.performItemClick(2);
        assertEquals("de", LocaleUtils.getLanguage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toggleSettingSwitchesTheNotificationToggles() {
        SettingToggleActivity activity = Robolectric.buildActivity(SettingToggleActivity.class).setup().get();
        SwitchCompat toggle = activity.findViewById(R.id.xr);
        assertTrue(toggle.isChecked());
        activity.findViewById(R.id.xq).performClick();
        assertFalse(SettingProvider.isNotificationToggleOn(context));
    }

    @Test
    public void defaultSwitchesTurnOnTheCallRemindersOnly() {
        assertFalse(SettingProvider.isCallReminderOn(context));
        SettingProvider.applyDefaultSwitches(context);
        assertTrue(SettingProvider.isCallReminderOn(context));
        assertTrue(SettingProvider.isBlockerReminderOn(context));
        // The message reminder follows the remote config, which is off here.
        assertFalse(SettingProvider.isMessageReminderOn(context));
    }

    @Test
    public void settingsListOpensTheLanguageScreenFromItsGeneralGroup() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = laidOutList(activity);
        TextView title = (TextView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(context.getString(R.string.a98), title.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(SettingLanguageActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargingReportRowOpensItsScreenWhichFlipsTheStoredSwitch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = laidOutList(settings);
        String title = context.getString(R.string.charging_report_setting_title);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && title.contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ChargingReportSettingActivity.class.getName(), next.getComponent().getClassName());
        ChargingReportSettingActivity screen = Robolectric.buildActivity(ChargingReportSettingActivity.class, next).setup().get();
        boolean before = SettingProvider.isChargingReportOn(context);
        screen.findViewById(R.id.charging_report_item).performClick();
        assertEquals(!before, SettingProvider.isChargingReportOn(context));
        assertEquals(!before, ((SwitchCompat) screen.findViewById(R.id.charging_report_switch)).isChecked());
    }

    private static RecyclerView laidOutList(SettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.avf);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }
}
