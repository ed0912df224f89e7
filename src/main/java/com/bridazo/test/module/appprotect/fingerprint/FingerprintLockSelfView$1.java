package com.bridazo.test.module.appprotect.fingerprint;

import android.graphics.PorterDuff;
import android.view.animation.AnimationUtils;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.FingerprintLockManager;
import com.ralrilin.privacy.R;

/**
 * Shows authentication results on the self view by tinting the icon and, on failure, the title.
 */
public final class FingerprintLockSelfView$1 implements FingerprintLockManager.FingerprintListener {
    final FingerprintLockSelfView view;

    public FingerprintLockSelfView$1(FingerprintLockSelfView fingerprintLockSelfView) {
        this.view = fingerprintLockSelfView;
    }

    @Override
    public final void onAuthSucceeded() {
        view.iconView.setColorFilter(view.getResources().getColor(R.color.f0), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final void onAuthFailed() {
        view.titleView.setTextColor(view.getResources().getColor(R.color.ez));
        view.iconView.setColorFilter(view.getResources().getColor(R.color.ez), PorterDuff.Mode.SRC_ATOP);
        // The shake animation is loaded once and shared by title and icon. A repeated failure
        // restarts it.
        if (view.animation == null) {
            view.animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.a3);
        }

        view.titleView.startAnimation(view.animation);
        view.iconView.startAnimation(view.animation);
    }
}
