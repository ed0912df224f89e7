/*
 * Shows a full-screen promotion at app launch that counts the launch, flashes a button opening
 * SafeBoxHomeActivity, and offers a control that closes it instantly. A Lottie animation plays one
 * second after every resume. onDestroy stops the button flashing, cancels the animation and clears
 * animationView, and the delayed runnable checks that field for null before playing.
 */
package com.bridazo.test.module.safebox.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import android.support.v4.content.ContextCompat;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxManager;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class SafeBoxAppLaunchFullActivity extends BaseActivity2 {

    private LottieAnimationView animationView;
    private FlashButton flashButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_box_launch_promote);
        // With the window background removed, the layout must cover the whole screen itself.
        getWindow().setBackgroundDrawable(null);

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.m3));

        // Stores one more than SafeBoxManager.getLaunchCount(), so a stored 2 becomes 3. This runs
        // on every onCreate, including a re-creation.
        int launchCount = SafeBoxManager.getLaunchCount() + 1;
        PreferenceStore store = PreferenceStore.get(AppContext.getContext(), "optimizer_safe_box_content");
        store.putInt("PREF_SAFE_BOX_LAUNCE_COUNT", launchCount);

        flashButton = (FlashButton) findViewById(R.id.q0);
        flashButton.setRepeatCount(10);
        flashButton.startFlashing();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // CLEAR_TOP combined with SINGLE_TOP reuses an existing SafeBoxHomeActivity in the
                // task instead of stacking a second copy.
                startActivity(new Intent(SafeBoxAppLaunchFullActivity.this, SafeBoxHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_SafeBox");
                finish();
            }
        });

        findViewById(R.id.p1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                finish();
                // Passing zero for both animations closes the page with no exit transition.
                overridePendingTransition(0, 0);
            }
        });

        animationView = (LottieAnimationView) findViewById(R.id.ape);
        // Images referenced by the Lottie animation are loaded from this assets folder.
        animationView.setImageAssetsFolder("lottie/images");

        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "AppLaunch_SafeBox");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != flashButton) {
            flashButton.isFlashing = false;
        }
        if (null != animationView) {
            animationView.cancelAnimation();
            animationView.removeCallbacks(null);
            animationView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 1000 ms delay is re-armed on every resume, so coming back to the page replays the
        // animation. The field is read again inside run because onDestroy may have set it to null
        // in the meantime.
        animationView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (null != animationView) {
                    animationView.playAnimation();
                }
            }
        }, 1000);
    }
}
