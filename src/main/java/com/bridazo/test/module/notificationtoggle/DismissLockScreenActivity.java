/*
 * Shows a full-screen window with no title that asks the system to dismiss the keyguard. It then
 * closes itself 500 ms after every resume, so it stays up only briefly.
 */
package com.bridazo.test.module.notificationtoggle;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.R;

public class DismissLockScreenActivity extends BaseActivity {

    @Override
    protected final int getThemeId() {
        return R.style.mj;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Finish after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // This runs on the main thread, because the no-argument Handler binds to the
                // looper of the thread that ran onResume.
                finish();
            }
        }, 500);
    }
}
