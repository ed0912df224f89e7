package com.bridazo.test.module.callassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleAlertActivity;
import com.bridazo.test.module.callassistant.service.CallAssistantManager;
import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.CallIdlePromoteActivity;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallIdleAlertTest {
    private Application app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // The promote keeps quiet from 00:00 to 05:00 local time: the calls come at noon, in a zone picked for it.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        BlockListManager.prefs.getSharedPreferences().edit().clear().commit(); // the store outlives one test's application
        CallAssistantManager.start(); // as the work process starts it while the call assistant is on
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** A call from the number that rings out unanswered; with no number, the end of the call under way. */
    private void call(String number) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        if (number != null) {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        }
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        ShadowLooper.idleMainLooper();
    }

    /** The first call brings the promote, whose button turns the reminders on; after the next call, answered, the alert opens with the number as an answered call, and its block action lists the number. */
    @Test
    public void alertAfterCallBlocksNumber() {
        call("5550100");
        Intent promote = shadowOf(app).getNextStartedActivity();
        assertEquals(CallIdlePromoteActivity.class.getName(), promote.getComponent().getClassName());
        Robolectric.buildActivity(CallIdlePromoteActivity.class, promote).setup().get().findViewById(R.id.a5g).performClick();

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        call(null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CallIdleAlertActivity.class.getName(), started.getComponent().getClassName());
        CallIdleActivityHelper.CallIdleInfo info = started.getParcelableExtra("EXTRA_CALL_IDLE_INFO");
        assertEquals("5550100", info.phoneNumber);
        assertEquals(2, started.getIntExtra("EXTRA_IDLE_TYPE", 0));

        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class, started).setup().get();
        assertEquals("5550100", ((TextView) activity.findViewById(R.id.b53)).getText().toString());
        activity.findViewById(R.id.hn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BlockListManager.getBlackList().contains("5550100"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing()); // the block list observer closes the alert
    }

    /** An alert already showing that gets the alert of the next call shows that call. */
    @Test
    public void shownAlertTakesTheNextCall() {
        Intent first = new Intent(app, CallIdleAlertActivity.class)
                .putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleActivityHelper.CallIdleInfo(null, "5550100"));
        Intent next = new Intent(app, CallIdleAlertActivity.class)
                .putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleActivityHelper.CallIdleInfo(null, "5550177"));
        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class, first).setup().newIntent(next).get();
        assertEquals("5550177", ((TextView) activity.findViewById(R.id.b53)).getText().toString());
    }

    /** The keyboard's Next on the tag field, which comes with no key event, leaves the alert as it is. */
    @Test
    public void keyboardNextOnTheTagFieldKeepsTheAlert() {
        Intent intent = new Intent(app, CallIdleAlertActivity.class)
                .putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleActivityHelper.CallIdleInfo(null, "5550100"));
        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.aob)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertFalse(activity.isFinishing());
    }

    /** While the reminders stay off, the promote comes back only after ten hours. */
    @Test
    public void promoteWaitsTenHours() {
        call("5550100");
        Intent promote = shadowOf(app).getNextStartedActivity();
        assertEquals(CallIdlePromoteActivity.class.getName(), promote.getComponent().getClassName());
        Robolectric.buildActivity(CallIdlePromoteActivity.class, promote).setup(); // shown: its time is stamped
        call("5550100");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** With the call assistant switched off in Settings, a call brings neither the promote nor the alert. */
    @Test
    public void switchedOffAssistantLeavesCallsAlone() {
        PreferenceStore.get(app, "optimizer_call_assistant_setting").putBoolean("PREF_KEY_CALL_ASSISTANT_SWITCH", false);
        call("5550100");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A call from a listed number is ended on ringing and brings no alert. */
    @Test
    public void blockedNumberGetsNoAlert() {
        BlockListManager.addToBlackList(java.util.Collections.singletonList("5550199"));
        call("5550199");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
