/*
 * Starts a short-lived activity that asks the system to drop the lock screen, then closes itself.
 * launchIfKeyguardLocked starts it only when the keyguard is showing and reported as secure. The
 * activity sets FLAG_DISMISS_KEYGUARD, waits for its first draw, and then posts finishRunnable on
 * the shared handler. The delay is 1000 ms for a secure keyguard and zero otherwise. The
 * preDrawListener field lets the listener remove itself.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.R;

import java.lang.reflect.Method;

public class DismissKeyguardActivity extends BaseActivity {
    /**
     * The Handler is created with the activity, so it posts to the thread that created it, the
     * main thread.
     */
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public static void launchIfKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The launch needs both conditions. Passing false as the default means that if the
        // security check fails, the activity is not started.
        if (keyguardManager.inKeyguardRestrictedInputMode() && isKeyguardSecure(context, false)) {
            Intent activityIntent = new Intent(context, DismissKeyguardActivity.class);
            // NEW_TASK lets a non-activity context start it. SINGLE_TOP with CLEAR_TOP reuses an
            // instance already at the top instead of stacking a new one.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                // Any launch exception is swallowed, so the caller carries on as if nothing was
                // started.
                context.startActivity(activityIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calls KeyguardManager's isKeyguardSecure by reflection and returns its result. On any
     * exception, including a null result failing to unbox, it prints the trace and returns
     * defaultValue.
     */
    private static boolean isKeyguardSecure(Context context, boolean defaultValue) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        try {
            Method isKeyguardSecure = KeyguardManager.class.getDeclaredMethod("isKeyguardSecure");
            isKeyguardSecure.setAccessible(true);
            defaultValue = (Boolean) isKeyguardSecure.invoke(keyguardManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    @Override
    protected final int getThemeId() {
        return R.style.m8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_DISMISS_KEYGUARD asks the system to remove the keyguard while this window is shown.
        // For a secure keyguard, the user is asked to unlock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public final boolean onPreDraw() {
                // The listener removes itself first, so only the first frame schedules a finish;
                // otherwise every redraw would post another one.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                // The keyguard's security is checked again at draw time. If secure, finish waits
                // 1000 ms; if not secure, it is posted with no delay.
                handler.postDelayed(finishRunnable, isKeyguardSecure(DismissKeyguardActivity.this, false) ? 1000 : 0);
                // Returning true lets the first frame draw.
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);

    }

}
