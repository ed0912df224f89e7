package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.privacy.R;

/**
 * The power boost's overlay while the apps are stopped: the app being stopped turns in the circle,
 * with how many are done. When the run ends it goes away and the details page shows the result.
 */
public class PowerBoostAnimationHolder {
    final PowerBoostDetailsActivity activity;
    final WindowManager windowManager;
    final View contentView;
    final View topLayout;
    final View circleLayout;
    final View bottomLayout;
    final View rotateView;
    private final ImageView iconView;
    private final TextView progressText;
    ObjectAnimator rotateAnimator;
    /** 0 before the overlay is shown, 1 while it is shown, 2 once it is gone. */
    int state;
    private int stoppedCount;

    public PowerBoostAnimationHolder(PowerBoostDetailsActivity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        contentView = LayoutInflater.from(activity).inflate(R.layout.power_boost_overlay, null);
        topLayout = contentView.findViewById(R.id.power_boost_overlay_top);
        circleLayout = contentView.findViewById(R.id.power_boost_overlay_circle);
        bottomLayout = contentView.findViewById(R.id.power_boost_overlay_bottom);
        rotateView = contentView.findViewById(R.id.power_boost_overlay_rotate);
        iconView = (ImageView) contentView.findViewById(R.id.power_boost_overlay_icon);
        progressText = (TextView) contentView.findViewById(R.id.power_boost_overlay_progress);
    }

    /** Shows the next app's icon (a stop done unless first); finished ends the overlay. */
    public void updateProgress(Drawable icon, boolean first, boolean finished, int total) {
        if (finished) {
            finish();
            return;
        }
        if (!first) {
            stoppedCount++;
        }
        iconView.setImageDrawable(icon);
        progressText.setText(activity.getString(R.string.power_boost_progress, stoppedCount, total));
    }

    /** Takes the overlay away and lets the details page show how many apps were stopped. */
    void finish() {
        if (state == 2) {
            return;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (state == 1) {
            windowManager.removeViewImmediate(contentView);
        }
        state = 2;
        activity.refreshViews();
        activity.openPromoteAndFinish(stoppedCount);
    }
}
