/*
 * Listens for ignore-list setting changes once step 13 of DeferredTasksIdleHandler has registered
 * it. On each change it starts IgnoreListMonitor when IgnoreListStore reports the list enabled,
 * and stops it otherwise.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingObserver extends ContentObserver {
    final DeferredTasksIdleHandler this$1;

    SettingObserver(DeferredTasksIdleHandler this$1, Handler handler) {
        super(handler);
        this.this$1 = this$1;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (IgnoreListStore.isEnabled(AppContext.getContext())) {
            IgnoreListMonitor.Companion.getInstance().start();
        } else {
            IgnoreListMonitor.Companion.getInstance().stop();
        }
    }
}
