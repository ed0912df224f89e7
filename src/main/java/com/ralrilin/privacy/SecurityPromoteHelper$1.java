package com.ralrilin.privacy;

import java.lang.ref.WeakReference;

/**
 * Binder callback that lets another process close the activity; the weak reference keeps the
 * activity collectable.
 */
final class SecurityPromoteHelper$1 extends MainBackLauncherCloseAidl.Stub {
    final WeakReference activityRef;

    SecurityPromoteHelper$1(WeakReference activityRef) {
        super();
        this.activityRef = activityRef;
    }

    @Override
    public final void close() {
        // Does nothing when the activity has already been collected.
        if (activityRef.get() != null) {
            ((BaseActivity2) activityRef.get()).finish();
        }
    }
}
