package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Intent;

import com.ralrilin.privacy.BaseActivity2;
import com.tormerio.app.framework.AppFramework;

/**
 * The safe box's pages: while its lock is on, each asks for the box's password once a session (the
 * unlock page records the unlocked session); backing out of the unlock closes the page.
 */
public class SafeBoxBaseActivity extends BaseActivity2 {
    private static final int REQUEST_UNLOCK = 4445;

    protected static int unlockedSession = -1;

    public static void setUnlockedSession(int session) {
        unlockedSession = session;
    }

    private boolean unlocking;

    @Override
    protected void onStart() {
        super.onStart();
        if (!unlocking && SafeBoxHelper.isLockEnabled() && SafeBoxManager2.isPasswordSet()
                && unlockedSession != AppFramework.getSessionId()) {
            unlocking = true;
            startActivityForResult(new Intent(this, SafeBoxUnlockActivity.class), REQUEST_UNLOCK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNLOCK) {
            unlocking = false;
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        }
    }
}
