package com.bridazo.test.module.appprotect.dialog;

import android.content.Context;

import com.ralrilin.privacy.CameraPermissionRequest;

/** Asks before the app lock guide is left with nothing locked; leaving runs the given action. */
public class AppLockExitGuide extends CameraPermissionRequest {

    public AppLockExitGuide(Context context, Runnable onLeave) {
        super(context, onLeave);
    }
}
