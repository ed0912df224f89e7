/*
 * Receiver that reruns the full promo refresh for every broadcast it receives, regardless of the
 * intent's action.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PromoReceiver extends BroadcastReceiver {
    final FeatureRefresher refresher;

    public PromoReceiver(FeatureRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FeatureRefresher.refreshPromoFeatures();
    }
}
