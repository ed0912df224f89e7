/*
 * Handles CpuScanView events for CpuCoolerActivity2: the end of the sweep animates the page
 * background, and the end of the scan schedules ScanFinishRunnable.
 */
package com.ralrilin.privacy;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.bridazo.test.module.cpucooler.view.CpuScanView;

final class CpuScanListener implements CpuScanView.ScanListener {
    final CpuCoolerActivity2 page;

    CpuScanListener(CpuCoolerActivity2 activity) {
        page = activity;
    }

    @Override
    public final void onSweepComplete() {
        // Animates from the theme colour through eb to hk over 500 ms; ArgbEvaluator blends each
        // colour channel separately instead of interpolating the packed ints.
        ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(page.backgroundView, "BackgroundColor",
                ColorResolver.getThemeColor(),
                page.getResources().getColor(R.color.eb),
                page.getResources().getColor(R.color.hk));
        backgroundColorAnimator.setDuration(500);
        backgroundColorAnimator.setInterpolator(new LinearInterpolator());
        backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
        backgroundColorAnimator.start();
    }

    @Override
    public final void onScanFinished() {
        // Posted on the activity's handler so that onDestroy can cancel it.
        page.handler.postDelayed(new ScanFinishRunnable(page), 300);
    }
}
