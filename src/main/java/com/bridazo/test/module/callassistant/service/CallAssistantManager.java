package com.bridazo.test.module.callassistant.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleCheckRunnable;
import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.CallAssistantSupport;
import com.ralrilin.privacy.CallAssistantSupport;
import com.tormerio.app.framework.HSApplication;

import java.util.List;

/**
 * Listens to the phone's call state while the call assistant is on (its Settings switch): a
 * ringing call from a blocked number is ended, and when a call ends the call idle check decides on
 * the alert after the call.
 */
public class CallAssistantManager {
    public static int callState = TelephonyManager.CALL_STATE_IDLE;
    private static PhoneStateListener listener;
    private static Context listenedContext;
    private static String lastNumber;
    private static int idleType;

    public static synchronized void start() {
        if (listener != null && listenedContext == HSApplication.getContext()) {
            return;
        }
        listenedContext = HSApplication.getContext();
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                int previous = callState;
                callState = state;
                if (!CallAssistantUtils.isEnabled()) {
                    // switched off in Settings: no call is ended and no alert comes
                    lastNumber = null;
                    return;
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    lastNumber = phoneNumber;
                }
                if (state == TelephonyManager.CALL_STATE_RINGING && shouldBlock(lastNumber)) {
                    endCall();
                    lastNumber = null;
                } else if (state == TelephonyManager.CALL_STATE_IDLE && previous != TelephonyManager.CALL_STATE_IDLE && lastNumber != null) {
                    CallIdleActivityHelper.idleType = idleType;
                    new Handler(Looper.getMainLooper()).post(new CallIdleCheckRunnable(new CallIdleActivityHelper(), getMarkCount(lastNumber), lastNumber));
                    lastNumber = null;
                }
                // The type of the call for the alert after it: 0 missed, 1 outgoing, 2 answered.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    idleType = 0;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    idleType = previous == TelephonyManager.CALL_STATE_RINGING ? 2 : 1;
                }
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) HSApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public static List<String> getBlockList() {
        return BlockListManager.getBlackList();
    }

    public static void addToBlockList(List<String> numbers) {
        BlockListManager.addToBlackList(numbers);
    }

    /** Blocked: every number with the all switch, hidden numbers with the private switch, a listed number, or one not in the contacts with the unknown switch. */
    static boolean shouldBlock(String number) {
        if (BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_ALL_NUMBERS", false)) {
            return true;
        }
        if (TextUtils.isEmpty(number)) {
            return BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS", false);
        }
        for (String blocked : getBlockList()) {
            if (PhoneNumberUtils.compare(blocked, number)) {
                return true;
            }
        }
        return BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS", false) && CallAssistantSupport.getCallerName(number) == null;
    }

    private static void endCall() {
        try {
            ((TelecomManager) HSApplication.getContext().getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (Exception ignored) {
            // no permission to answer phone calls
        }
    }

    /** How often the number was marked as spam, from the call assistant's provider. */
    static int getMarkCount(String number) {
        Uri uri = Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".callassistant/SpamCallInfo");
        Cursor cursor = HSApplication.getContext().getContentResolver().query(uri, new String[]{"mark_count"}, "number=?", new String[]{number}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
