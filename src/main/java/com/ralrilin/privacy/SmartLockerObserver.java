/*
 * Content observer that reruns the smart-locker placement refresh each time its watched content
 * changes.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

final class SmartLockerObserver extends ContentObserver {

    final FeatureRefresher refresher;

    public SmartLockerObserver(FeatureRefresher refresher, Handler handler) {
        super(handler);
        this.refresher = refresher;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        FeatureRefresher.refreshSmartLocker();
    }
}
