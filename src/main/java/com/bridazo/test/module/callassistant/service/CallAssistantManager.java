package com.bridazo.test.module.callassistant.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tormerio.app.framework.HSApplication;

/**
 * Listens to the phone's call state while the call assistant is on.
 */
public class CallAssistantManager {
    public static int callState = TelephonyManager.CALL_STATE_IDLE;
    private static PhoneStateListener listener;

    public static synchronized void start() {
        if (listener != null) {
            return;
        }
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                callState = state;
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) HSApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
