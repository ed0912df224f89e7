package com.bridazo.test.module.memoryboost.powerboost.onetappowerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.ralrilin.privacy.AppIconLoader;
import com.ralrilin.privacy.R;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.device.clean.accessibility.a_2.a_3;
import com.tormerio.device.clean.accessibility.a_2.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-tap power boost's overlay: once its icon has grown in, it stops the apps one at a time
 * through the accessibility service, then hands back to the scan page, whose return takes it away
 * (EVENT_DISMISS_WINDOW).
 */
public class PowerBoostCleanOverlay {
    final OneTapPowerBoostCleanActivity activity;
    final WindowManager windowManager;
    final View rootView;
    final View icon;
    final View glowView;
    private final ImageView appIcon;
    private final TextView progressText;
    ObjectAnimator rotateAnimator;
    final ObjectAnimator scaleAnimator;
    /** 0 before the overlay is shown, 1 while it is shown, 2 once it is gone. */
    int windowState;
    final NotificationCenter.Observer dismissListener = new NotificationCenter.Observer() {
        @Override
        public void onReceive(String name) {
            NotificationCenter.removeObserver(name, this);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
            if (windowState == 1) {
                windowManager.removeViewImmediate(rootView);
            }
            windowState = 2;
        }
    };

    public PowerBoostCleanOverlay(OneTapPowerBoostCleanActivity activity, final ArrayList<String> packages, final long memorySize) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(activity).inflate(R.layout.power_boost_overlay, null);
        icon = rootView.findViewById(R.id.power_boost_overlay_circle);
        glowView = rootView.findViewById(R.id.power_boost_overlay_bottom);
        appIcon = (ImageView) rootView.findViewById(R.id.power_boost_overlay_icon);
        progressText = (TextView) rootView.findViewById(R.id.power_boost_overlay_progress);
        scaleAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0.9f, 1f).setDuration(200);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clean(packages, memorySize);
            }
        });
    }

    private void clean(final List<String> packages, final long memorySize) {
        b_2.a().a(1, packages, 5, new a_3() {
            @Override
            public void a() {
                show(packages.get(0), 0, packages.size());
            }

            @Override
            public void a(int code) {
                done();
            }

            @Override
            public void a(int progress, int max, String currentPackage) {
                show(progress < max ? packages.get(progress) : currentPackage, progress, max);
            }

            @Override
            public void b() {
                PowerBoostProvider.setRealCleanTime(System.currentTimeMillis());
                PowerBoostProvider.setCleanMemorySize(memorySize);
                done();
            }
        });
    }

    private void show(String packageName, int stopped, int total) {
        appIcon.setImageDrawable(AppIconLoader.getIcon(packageName));
        progressText.setText(activity.getString(R.string.power_boost_progress, stopped, total));
    }

    private void done() {
        activity.finishWithResult();
    }
}
