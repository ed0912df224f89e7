/*
 * Drives an overlay activity through its lifecycle using the ad's overlay info parcel. onCreate
 * finishes the activity when the parcel is missing or a restored bundle shows it had already
 * resumed. Otherwise, on a fresh start, it reports a click and, unless the intent extra says not
 * to, an opened event, then starts the overlay. The resumed flag is saved into the instance state,
 * so a recreated activity finishes instead of reopening. Whichever of onPause, onStop or onDestroy
 * first sees the activity finishing triggers the close notification.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

@AdAnnotation
public final class OverlayController extends OverlayLifecycleBase {
    private AdOverlayInfoParcel adOverlayInfoParcel;
    private Activity activity;
    /**
     * Set by the first onResume and saved by onSaveInstanceState as the hasResumed key read back
     * in onCreate.
     */
    private boolean resumed = false;
    private boolean overlayClosed = false;

    public OverlayController(Activity activity, AdOverlayInfoParcel adOverlayInfoParcel) {
        this.adOverlayInfoParcel = adOverlayInfoParcel;
        this.activity = activity;
    }

    // Notifies the overlay listener only once, when the activity is finishing.
    private final synchronized void closeOverlay() {
        // The flag and the synchronized lock let three lifecycle callbacks call this without a
        // repeated notification.
        if (!this.overlayClosed) {
            if (adOverlayInfoParcel != null && adOverlayInfoParcel.c != null) {
                adOverlayInfoParcel.c.zzcb();
            }
            this.overlayClosed = true;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    @Override
    public final void onCreate(Bundle bundle) {
        boolean hasResumed;
        boolean notifyOpened = false;
        if (bundle != null) {
            hasResumed = bundle.getBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", false);
        } else {
            hasResumed = false;
        }
        if (adOverlayInfoParcel == null) {
            this.activity.finish();
        } else if (hasResumed) {
            this.activity.finish();
        } else {
            // A null bundle means a fresh launch, so click and opened events are not reported
            // again when the activity is recreated.
            if (bundle == null) {
                if (this.adOverlayInfoParcel.b != null) {
                    this.adOverlayInfoParcel.b.onAdClicked();
                }
                if (this.activity.getIntent() != null) {
                    // Defaults to true, so the opened event fires unless the intent sets this
                    // extra to false.
                    notifyOpened = this.activity.getIntent().getBooleanExtra("shouldCallOnOverlayOpened", true);
                }
                if (notifyOpened && this.adOverlayInfoParcel.c != null) {
                    this.adOverlayInfoParcel.c.zzcc();
                }
            }
            AdServices.initialize();
            // If the overlay cannot be started, the activity finishes rather than staying open
            // empty.
            if (!OverlayIntentHelper.startOverlay(this.activity, adOverlayInfoParcel.a_10, adOverlayInfoParcel.i)) {
                this.activity.finish();
            }
        }
    }

    @Override
    public final void onRequestReceived(OverlayRequest overlayRequest) {}

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", this.resumed);
    }

    @Override
    public final void onRestart() {}

    @Override
    public final boolean onBackPressed() {
        return false;
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onUserLeaveHint() {}

    @Override
    public final void onResume() {
        // Only the first onResume of this instance reaches the listener; any later one finishes
        // the activity.
        if (this.resumed) {
            this.activity.finish();
            return;
        }
        this.resumed = true;
        if (this.adOverlayInfoParcel.c != null) {
            this.adOverlayInfoParcel.c.onResume();
        }
    }

    @Override
    public final void onPause() {
        if (this.adOverlayInfoParcel.c != null) {
            this.adOverlayInfoParcel.c.onPause();
        }

        // The listener hears about pausing on every pause, but closing only when the activity is
        // actually going away.
        if (this.activity.isFinishing()) {
            closeOverlay();
        }
    }

    @Override
    public final void onStop() {
        if (this.activity.isFinishing()) {
            closeOverlay();
        }
    }

    @Override
    public final void onDestroy() {
        if (this.activity.isFinishing()) {
            closeOverlay();
        }
    }

    @Override
    public final void onWindowFocusLost() {}
}
