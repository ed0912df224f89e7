/*
 * Helpers for the in-app billing service: reading a response code from a result Bundle, building
 * the intent that binds to the store's billing service, choosing a Handler for callbacks, and
 * turning a numeric code into readable text. The methods share no state and can be called in any
 * order.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class BillingUtils {
    public static HandlerThread callbackThread;
    public static HandlerThread workerThread;

    /**
     * A missing code counts as 0. An Integer is returned as is, and a Long is cast to int, keeping
     * its low 32 bits. Any other type yields 6, the code getResponseDesc lists as "Error".
     */
    public static int getResponseCode(Bundle bundle) {
        Object responseCode = bundle.get("RESPONSE_CODE");
        if (responseCode == null) {
            return 0;
        }
        if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        }
        if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        }
        new StringBuilder("Unexpected type for bundle response code. ").append(responseCode.getClass().getName());
        return 6;
    }

    public static Intent createBindIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which recent Android releases require for
        // bindService.
        intent.setPackage("com.android.vending");
        return intent;
    }

    /**
     * A given handler is returned unchanged. Otherwise callbacks go to the calling thread's
     * looper, or to the main looper when the caller has none.
     */
    public static Handler getOrCreateHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        if (Looper.myLooper() == null) {
            return new Handler(Looper.getMainLooper());
        }
        return new Handler(Looper.myLooper());
    }

    public static String getResponseDesc(int code) {
        String[] iab_msgs = "ResponseCode:0 desc:OK/ResponseCode:1 desc:User Canceled/ResponseCode:2 desc:Unknown/ResponseCode:3 desc:Billing Unavailable/ResponseCode:4 desc:Item unavailable/ResponseCode:5 desc:Developer Error/ResponseCode:6 desc:Error/ResponseCode:7 desc:Item Already Owned/ResponseCode:8 desc:Item not owned".split("/");
        String[] iabhelper_msgs = "ResponseCode:0 desc:OK/ResponseCode:-1001 desc:Remote exception during initialization/ResponseCode:-1002 desc:Bad response received/ResponseCode:-1003 desc:Purchase signature verification failed/ResponseCode:-1004 desc:Send intent failed/ResponseCode:-1005 desc:User cancelled/ResponseCode:-1006 desc:Unknown purchase response/ResponseCode:-1007 desc:Missing token/ResponseCode:-1008 desc:Unknown error/ResponseCode:-1009 desc:Subscriptions not available/ResponseCode:-1010 desc:Invalid consumption attempt".split("/");
        // A code at or below -1000 indexes the helper table by its distance from -1000: -1003
        // gives index 3, "Purchase signature verification failed", and -1011 falls past the 11
        // entries into the generic helper text. Codes 0 to 8 index the billing table directly,
        // while 9 or -5 give "Unknown".
        if (code <= -1000) {
            int index = -1000 - code;
            if (index < 0 || index >= iabhelper_msgs.length) {
                return "ResponseCode:" + String.valueOf(code) + " desc:Unknown IAB Helper Error";
            }
            return iabhelper_msgs[index];
        } else if (code < 0 || code >= iab_msgs.length) {
            return "ResponseCode:" + String.valueOf(code) + " desc:Unknown";
        } else {
            return iab_msgs[code];
        }
    }
}
