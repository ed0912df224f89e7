package com.bridazo.test.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.bridazo.test.module.memoryboost.ignorelist.IgnoreListActivity;
import com.bridazo.test.module.notificationcenter.settingpage.NotificationCenterSettingActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.securityreport.SecurityReportSettingActivity;
import com.bridazo.test.module.systemshortcutcenter.ShortcutCenterUtils;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rows the application adds to the settings list, tapped as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {
    private Context context;
    private SettingActivity settings;
    private RecyclerView list;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
        Robolectric.setupContentProvider(SecurityProvider.class, context.getPackageName() + ".security");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        list = settings.findViewById(R.id.avf);
    }

    @Test
    public void switchRowsFlipTheSettingTheirModuleReadsAndShowIt() throws Exception {
        assertFlips(R.string.a1f, () -> SecurityProvider.isRealTimeProtectionOn(context));
        assertFlips(R.string.flow_setting_auto_update, () -> SecurityProvider.isAutoUpdateVirusDatabase(context));
        assertFlips(R.string.flow_setting_deep_scan, () -> SecurityProvider.isHugeVirusEngineOn(context));
        assertFlips(R.string.flow_promote_locker_title, () -> SettingProvider.isSmartLockerOn(context));
        assertFlips(R.string.e7, CallAssistantUtils::isEnabled);
        assertFlips(R.string.flow_setting_call_alert, () -> SettingProvider.isCallReminderOn(context));
        assertFlips(R.string.setting_group_shortcut, ShortcutCenterUtils::isEnabled);
    }

    @Test
    public void screenRowsOpenTheirModulesSettingScreens() {
        assertOpens(R.string.a2u, SecurityReportSettingActivity.class);
        assertOpens(R.string.flow_setting_notification_center, NotificationCenterSettingActivity.class);
        assertOpens(R.string.flow_setting_boost_ignore_list, IgnoreListActivity.class);
    }

    @Test
    public void scheduleRowStepsTheScanModeThatTheScanAlarmReads() {
        row(R.string.a6t).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SettingProvider.getScheduledScanFlag(context));
        assertTrue(((TextView) row(R.string.a6t)).getText().toString().endsWith(
                context.getResources().getStringArray(R.array.flow_setting_scan_modes)[1]));
    }

    private void assertFlips(int nameRes, Callable<Boolean> stored) throws Exception {
        boolean before = stored.call();
        row(nameRes).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, stored.call());
        String state = context.getString(before ? R.string.a6l : R.string.flow_setting_on);
        assertEquals(context.getString(R.string.flow_setting_switch_row, context.getString(nameRes), state),
                ((TextView) row(nameRes)).getText().toString());
    }

    private void assertOpens(int titleRes, Class<? extends Activity> screen) {
        row(titleRes).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(screen, next).setup().get());
    }

    /** The row whose text starts with the given title; a group title equal to it comes first and is skipped. */
    private View row(int titleRes) {
        String title = context.getString(titleRes);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && child.hasOnClickListeners()
                    && ((TextView) child).getText().toString().startsWith(title)) {
                found = child;
            }
        }
        assertNotNull(title, found);
        return found;
    }
}
