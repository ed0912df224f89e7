package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CleanupReceiver extends BroadcastReceiver {
    final ProcessNameProvider this$0;

    CleanupReceiver(ProcessNameProvider this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        DeviceStateHelper.refresh();
        // NoSuchMethodError is caught so that a missing method in the cache library does not crash
        // the session-end broadcast.
        try {
            MemoryCache.get(this.this$0).clear();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }
}
