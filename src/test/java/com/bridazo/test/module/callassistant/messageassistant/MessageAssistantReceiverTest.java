package com.bridazo.test.module.callassistant.messageassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;

import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A received text message opens the message assistant's alert while the message reminder is on. */
@RunWith(RobolectricTestRunner.class)
public class MessageAssistantReceiverTest {

    /** A GSM SMS-DELIVER from 5550100 saying "Call me". */
    private static final String PDU = "00040781550501F000004211107103000007C3309B0D6A9701";

    @Test
    public void aReceivedMessageOpensTheAlertOnlyWithTheReminderOn() {
        Application app = RuntimeEnvironment.getApplication();
        receive(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        SettingProvider.setMessageReminderSwitch(app, true);
        receive(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageAssistantAlertActivity.class.getName(), started.getComponent().getClassName());
        MessageInfo info = started.getParcelableExtra("EXTRA_MESSAGE_INFO");
        assertEquals("5550100", info.phoneNumber);
        assertEquals("Call me", info.body);
    }

    private static void receive(Application app) {
        byte[] pdu = new byte[PDU.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
        }
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        ShadowLooper.idleMainLooper();
    }
}
