/*
 * Content observer that reruns the private-message placement refresh on each change, so the
 * placement follows whether notification records exist.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

final class PrivateMessageObserver extends ContentObserver {

    final FeatureRefresher refresher;

    public PrivateMessageObserver(FeatureRefresher refresher, Handler handler) {
        super(handler);
        this.refresher = refresher;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        FeatureRefresher.refreshPrivateMessage();
    }
}
