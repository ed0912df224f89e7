/*
 * Brief, invisible-purpose activity that asks the system to dismiss the keyguard and then closes
 * itself. launchIfLocked starts it only while the device is in restricted input mode and the
 * keyguard reports itself secure. onCreate adds the dismiss and fullscreen flags and waits for the
 * first pre-draw pass, then schedules finish after 1000 ms on a secure keyguard or at once
 * otherwise.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class KeyguardActivity extends BaseActivity {

    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        public final void run() {
            finish();
        }
    };
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public static void launchIfLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // If the reflective check fails it falls back to false, so nothing is launched.
        if (keyguardManager.inKeyguardRestrictedInputMode() && checkKeyguardSecure(context, false)) {
            Intent intent = new Intent(context, KeyguardActivity.class);
            // NEW_TASK allows starting from a non-activity context; SINGLE_TOP with CLEAR_TOP
            // reuses an existing instance instead of stacking copies.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                // Any launch exception is swallowed, so callers get no signal of failure.
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    // isKeyguardSecure is looked up reflectively; on failure the given default is returned
    private static boolean checkKeyguardSecure(Context context, boolean defaultValue) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean value = defaultValue;
        try {
            Method isKeyguardSecureMethod = KeyguardManager.class.getDeclaredMethod("isKeyguardSecure");
            // Allows the reflective call to proceed even if the method is not accessible.
            isKeyguardSecureMethod.setAccessible(true);
            value = (Boolean) isKeyguardSecureMethod.invoke(keyguardManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public final int getThemeResId() {
        return R.style.ld;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            public final boolean onPreDraw() {
                // Removing the listener first means only the first frame schedules the finish;
                // returning true lets that frame draw.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                // The 1000 ms wait on a secure keyguard gives the dismiss request time before the
                // activity closes.
                handler.postDelayed(finishRunnable, checkKeyguardSecure(KeyguardActivity.this, false) ? 1000 : 0);
                return true;
            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
