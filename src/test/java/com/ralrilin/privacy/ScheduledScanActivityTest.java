package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.scheduledscan.ScheduledScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScheduledScanActivityTest {

    /** The screen-on trigger opens the scheduled scan, which counts the threat and leads to the security page. */
    @Test
    public void screenOnScanCountsThreatsAndOpensTheSecurityPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityScannerTest.install(app, "com.eicar.antivirus.test", false);
        SecurityScannerTest.install(app, "com.example.notes", false);

        new UserPresentScanTrigger().show();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduledScanActivity.class.getName(), open.getComponent().getClassName());

        ScheduledScanActivity activity = Robolectric.buildActivity(ScheduledScanActivity.class, open).setup().get();
        Waits.until(() -> !SecurityScanner.Holder.getInstance().isScanning());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ma).getVisibility());
        assertEquals("1 threat found", ((TextView) activity.findViewById(R.id.m9)).getText().toString());
        activity.findViewById(R.id.a7s).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    /** The scan's settings set the frequency, which the alarm for the scan receiver follows. */
    @Test
    public void settingsSetTheFrequencyAndTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ScheduledScanActivity scan = Robolectric.buildActivity(ScheduledScanActivity.class).setup().get();
        scan.findViewById(R.id.ah6).performClick();
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScheduledScanActivity2.class.getName(), open.getComponent().getClassName());

        ScheduledScanActivity2 settings = Robolectric.buildActivity(ScheduledScanActivity2.class, open).setup().get();
        RecyclerView list = settings.findViewById(R.id.ah3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BaseDialog dialog = (BaseDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.a0_).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ScheduledScanPrefs.getScanMode());
        assertEquals(app.getString(R.string.a6j), ((TextView) row.findViewById(R.id.card_item_summary)).getText().toString());
        // The hourly alarm runs the scan receiver, which checks the frequency.
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(ScheduledScanReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(3600000L, alarm.interval);
    }

    /** While scheduled scans are off, the scan result offers them; its button turns on the daily scan and the card goes. */
    @Test
    public void scanResultCardTurnsOnTheDailyScan() {
        Application app = RuntimeEnvironment.getApplication();
        // the alarm that the :work process keeps
        ScheduledScanManager.instance = new ScheduledScanManager();
        Intent result = new Intent().putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        RecyclerView list = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get().findViewById(R.id.aay);
        View card = AppLockScanCardsTest.findRow(list, R.id.yh, app.getString(R.string.a6t));
        assertNotNull(card);
        card.findViewById(R.id.abj).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ScheduledScanPrefs.getScanMode());
        // The scan alarm that the application keeps follows the same mode: daily.
        boolean daily = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            daily |= alarm.interval == 86400000L && ScheduledScanReceiver2.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(daily);
        list = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get().findViewById(R.id.aay);
        assertNull(AppLockScanCardsTest.findRow(list, R.id.yh, app.getString(R.string.a6t)));
    }

    /** The screen-on trigger declines while the frequency is off, and once a scan ran today. */
    @Test
    public void triggerDeclinesWhenOffOrScannedToday() {
        final boolean[] valid = {true};
        ScreenOnPlacement.ValidityCallback callback = new ScreenOnPlacement.ValidityCallback() {
            @Override
            public void onValidityChecked(boolean ok) {
                valid[0] = ok;
            }
        };
        new UserPresentScanTrigger().validate(callback);
        assertFalse(valid[0]);

        ScheduledScanPrefs.setScanMode(1);
        ScheduledScanPrefs.PrefsStore.putLong("PREF_KEY_LAST_SCAN_TIME", System.currentTimeMillis());
        valid[0] = true;
        new UserPresentScanTrigger().validate(callback);
        assertFalse(valid[0]);
    }
}
