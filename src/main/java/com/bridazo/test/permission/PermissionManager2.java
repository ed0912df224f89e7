package com.bridazo.test.permission;

import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

/**
 * Shows the hint that tells the user what to switch on while a system permission page is open,
 * and takes it down once the permission is granted.
 */
public class PermissionManager2 {

    private static final PermissionManager2 INSTANCE = new PermissionManager2();

    private boolean hintShown;

    public static PermissionManager2 getInstance() {
        return INSTANCE;
    }

    /** type 1001 is the step-by-step tip; other types are a card or a banner. */
    public void showHintTip(Context context, String description, int type) {
        Intent intent = new Intent(context, PermissionHintTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_PERMISSION_HINT_DESCRIPTION", description);
        intent.putExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", type);
        context.startActivity(intent);
        hintShown = true;
    }

    public void showPermissionGuide(Context context, String description, int type) {
        showHintTip(context, description, type);
    }

    /** Clears the hint: a hint screen started without a description closes at once. */
    public void hideHintTip() {
        if (!hintShown) {
            return;
        }
        hintShown = false;
        Context context = HSApplication.getContext();
        context.startActivity(new Intent(context, PermissionHintTipActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    public void hidePermissionGuide() {
        hideHintTip();
    }

    public void onAuthorizationSuccess() {
        hideHintTip();
    }

    public void onPermissionGranted() {
        hideHintTip();
    }
}
