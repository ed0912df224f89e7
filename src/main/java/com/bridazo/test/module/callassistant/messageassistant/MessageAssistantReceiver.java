package com.bridazo.test.module.callassistant.messageassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.bridazo.test.module.setting.SettingProvider;

/**
 * Hands each received text message to the message assistant's alert while the message reminder
 * (the switch that its done-page promotion turns on) is on.
 */
public class MessageAssistantReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()) || !SettingProvider.isMessageReminderOn(context)) {
            return;
        }
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0 || parts[0] == null) {
            return;
        }
        // A long message arrives in several parts from the same sender.
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        String number = parts[0].getOriginatingAddress();
        context.startActivity(new Intent(context, MessageAssistantAlertActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_MESSAGE_INFO", new MessageInfo(number, number, parts[0].getTimestampMillis(), body.toString())));
    }
}
