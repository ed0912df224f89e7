/*
 * Shows a full-screen charging promotion with an animated spread graphic, a close control and a
 * flashing button that launches a promoted item. The spread animation starts only after the first
 * layout pass, and onDestroy undoes that start, with the view's started flag keeping the two
 * paired. Both the page view and the button click are logged as analytics events.
 */
package com.bridazo.test.module.promote.promotescreen;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.promote.data.PromoteItem;
import com.bridazo.test.module.promote.PromoteManager;
import com.bridazo.test.module.promote.view.ChargingSpreadView;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class ChargingSpreadActivity extends BaseActivity {
    private ChargingSpreadView spreadView;
    private FlashButton flashButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);
        StatusBarUtils.setStatusBarColor(this, 0x44000000);
        final View root = findViewById(R.id.ah2);
        // On screens at or below high density, the whole layout is scaled to 90 percent.
        if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            root.setScaleX(0.9f);
            root.setScaleY(0.9f);
        }


        final View spread = findViewById(R.id.p8);
        spreadView = new ChargingSpreadView(spread);
        // Starting waits for a global layout so the spread view has its real size. The listener
        // removes itself first so later layouts don't run it again.
        spread.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean, only the older removal method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    spread.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    spread.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                ChargingSpreadView view = spreadView;
                // The started check stops the animator and the posted runnable from being started
                // twice.
                if (!view.started) {
                    view.started = true;
                    view.animator.start();
                    view.view.post(view.updateRunnable);
                }
            }
        });


        findViewById(R.id.uj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flashButton = (FlashButton) findViewById(R.id.aha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }

        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up item 1. When none exists, the click still closes the page, shows the
                // toast and logs the event.
                PromoteItem item = PromoteManager.getItem(1);
                if (item != null) {
                    item.launch(HSApplication.getContext());
                }

                finish();
                // Uses the application context because this activity has already been asked to
                // finish.
                Toast.makeText(HSApplication.getContext(), getString(R.string.t2), Toast.LENGTH_LONG).show();
                HSAnalytics.logEvent("LaunchPage_FullCharging_Clicked");
            }
        });

        // The extra view is shown only when the promote config reports itself disabled.
        if (!PromoteConfig.isEnabled()) {
            findViewById(R.id.ah_).setVisibility(View.VISIBLE);
        }
        HSAnalytics.logEvent("LaunchPage_FullCharging_Viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flashButton.flashing = false;
        ChargingSpreadView view = spreadView;
        // Only undoes what onGlobalLayout started; if no layout happened, there is nothing to
        // stop. Removing the callback keeps a queued update from running after destruction.
        if (view.started) {
            view.started = false;
            view.animator.cancel();
            view.view.removeCallbacks(view.updateRunnable);
        }
    }
}
