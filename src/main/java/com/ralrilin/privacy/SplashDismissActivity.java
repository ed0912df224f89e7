/*
 * Shows a title-less full-screen screen that asks to dismiss the keyguard, then closes itself 500
 * ms after each resume.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class SplashDismissActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.lg;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so an activity brought back to the front closes again half a
        // second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                finish();
            }
        }, 500);
    }
}
