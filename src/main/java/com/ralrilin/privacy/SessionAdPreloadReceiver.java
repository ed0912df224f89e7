/*
 * Handles the session-start broadcast: it preloads completion-page native and interstitial ads and
 * records the session and page start times in SessionState. If ad removal was purchased, both the
 * preloads and the timestamps are skipped. Other actions are ignored.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

public class SessionAdPreloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is dropped before the switch, which would throw on a
        // null string.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case "hs.app.session.SESSION_START":
                    final boolean isForeground = (intent.getFlags() & 0x10000000) != 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        new StringBuilder("onReceive(), session start, isForeground = ").append(isForeground);
                    }
                    RemoveAdsManager.getInstance();
                    if (!RemoveAdsManager.isRemoveAdsPurchased()) {
                        AdLoaderFactory.preload("Done");
                        // Each session start restarts both timestamps, also while still unset (-1).
                        SessionState.getInstance().sessionStartTime = System.currentTimeMillis();
                        InterstitialAdManager.preload("DonePage");
                        SessionState.getInstance().pageStartTime = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
