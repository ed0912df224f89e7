package com.bridazo.test.module.messagesecurity;

import android.os.Build;

/**
 * Whether message security can work on this device: it keeps messages through a notification
 * listener, which Android offers from API 18.
 */
public class MessageSecurityUtils {

    public static boolean isFeatureAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
