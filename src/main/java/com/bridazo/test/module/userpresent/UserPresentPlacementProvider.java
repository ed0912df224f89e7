package com.bridazo.test.module.userpresent;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.tormerio.app.framework.HSApplication;

/** Tells whether the user is at the phone: the screen is on and not locked. */
public class UserPresentPlacementProvider {

    public static boolean isUserPresented() {
        Context context = HSApplication.getContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return powerManager != null && powerManager.isInteractive()
                && (keyguardManager == null || !keyguardManager.isKeyguardLocked());
    }
}
