/*
 * Content observer that reruns the static call-assistant refresh on each change notification,
 * delivered on the handler given at construction.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

final class CallAssistantObserver extends ContentObserver {

    final FeatureRefresher refresher;

    public CallAssistantObserver(FeatureRefresher refresher, Handler handler) {
        super(handler);
        this.refresher = refresher;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        FeatureRefresher.refreshCallAssistant();
    }
}
