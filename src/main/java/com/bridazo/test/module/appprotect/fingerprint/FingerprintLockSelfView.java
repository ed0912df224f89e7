/*
 * Shows the outcome of a fingerprint check on the lock screen. startListening() first cancels any
 * earlier check, then installs an AuthResultListener and a fresh AuthCancelState on the shared
 * FingerprintLockManager before asking its fingerprint manager to authenticate. On success the
 * icon is tinted one resource color. On failure the title and icon take another color and both
 * play a loaded animation. cancelAuthentication() detaches the listener and cancels the current
 * state at most once, waking any thread that waits for the cancel to finish.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AuthCancelState;
import com.ralrilin.privacy.FingerprintLockManager;
import com.ralrilin.privacy.R;

public class FingerprintLockSelfView extends RelativeLayout {
    private SelfViewListener listener;
    public AppCompatImageView iconView;
    public TextView titleView;
    Animation animation;

    public FingerprintLockSelfView(Context context) {
        this(context, null);
    }

    public FingerprintLockSelfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerprintLockSelfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts a fingerprint authentication whose result this view shows. */
    public void startListening() {
        FingerprintLockManager manager = FingerprintLockManager.getInstance();
        // Cancelling first leaves at most one check outstanding and keeps an old listener from
        // receiving new results.
        cancelAuthentication();
        manager.listener = new AuthResultListener(this);
        manager.lockHelper = new AuthCancelState();
        // The first argument is null; the new cancel state is what a later cancelAuthentication()
        // will find and cancel.
        manager.fingerprintManager.authenticate(null, manager.lockHelper, manager.authCallback);
    }

    public static void stopListening() {
        cancelAuthentication();
    }

    public static void cancelAuthentication() {
        FingerprintLockManager manager = FingerprintLockManager.getInstance();
        // Detaching the listener before cancelling stops late callbacks from reaching this view.
        manager.listener = null;
        if (manager.lockHelper != null) {
            AuthCancelState cancelState = manager.lockHelper;
            // Cancel only once, then wake anyone waiting for the cancel to finish.
            cancel:
            {
                Object signal;
                // The check and both flag writes share one lock, so two concurrent callers cannot
                // both go on to cancel.
                synchronized (cancelState) {
                    if (cancelState.canceled) {
                        break cancel;
                    }
                    cancelState.canceled = true;
                    cancelState.cancelInProgress = true;
                    signal = cancelState.cancellationSignal;
                }
                try {
                    // The signal is cancelled outside the lock, so waiters can still take the
                    // monitor meanwhile.
                    if (signal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ((CancellationSignal) signal).cancel();
                    }
                } finally {
                    // Runs in finally, so cancelInProgress is cleared and waiters are woken even
                    // if cancel() throws.
                    synchronized (cancelState) {
                        cancelState.cancelInProgress = false;
                        cancelState.notifyAll();
                    }
                }
            }
            // Dropping the state makes a repeated call a no-op apart from clearing the listener.
            manager.lockHelper = null;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) this.findViewById(R.id.s9);
        iconView = (AppCompatImageView) this.findViewById(R.id.s7);
    }

    public void setFingerprintListener(SelfViewListener listener) {
        this.listener = listener;
    }

    public interface SelfViewListener {
    }

    /**
     * Holds the view directly, so the manager keeps it reachable until the listener is cleared.
     */
    public static final class AuthResultListener implements FingerprintLockManager.FingerprintListener {
        final FingerprintLockSelfView view;

        public AuthResultListener(FingerprintLockSelfView fingerprintLockSelfView) {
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
            // The animation is loaded once per view and reused for later failures.
            if (view.animation == null) {
                view.animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.a3);
            }

            view.titleView.startAnimation(view.animation);
            view.iconView.startAnimation(view.animation);
        }
    }
}
