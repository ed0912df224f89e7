/*
 * Content observer that reruns the core feature refresh, including smart-locker and
 * private-message placements, on each change.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

final class CoreFeatureObserver extends ContentObserver {

    final FeatureRefresher refresher;

    public CoreFeatureObserver(FeatureRefresher refresher, Handler handler) {
        super(handler);
        this.refresher = refresher;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        FeatureRefresher.refreshCoreFeatures();
    }
}
