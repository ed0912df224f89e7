/*
 * Content observer that reruns the full promo feature refresh, including the call-assistant step,
 * on every change.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

final class PromoObserver extends ContentObserver {

    final FeatureRefresher refresher;

    public PromoObserver(FeatureRefresher refresher, Handler handler) {
        super(handler);
        this.refresher = refresher;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        FeatureRefresher.refreshPromoFeatures();
    }
}
