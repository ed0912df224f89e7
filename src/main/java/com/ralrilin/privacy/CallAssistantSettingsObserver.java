/*
 * Content observer that recomputes the call-assistant ad switch on every change notification,
 * using the handler passed to its constructor.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

final class CallAssistantSettingsObserver extends ContentObserver {

    final FeatureRefresher refresher;

    public CallAssistantSettingsObserver(FeatureRefresher refresher, Handler handler) {
        super(handler);
        this.refresher = refresher;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        FeatureRefresher.refreshCallAssistant();
    }
}
