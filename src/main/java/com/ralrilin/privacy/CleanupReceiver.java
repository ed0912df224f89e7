package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.tormerio.device.common.utils.ServiceUtils;

public final class CleanupReceiver extends BroadcastReceiver {
    final Context this$0;

    public CleanupReceiver(Context this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ServiceUtils.cleanUp();
        // NoSuchMethodError is caught so that a missing method in the cache library does not crash
        // the session-end broadcast.
        try {
            Glide.get(this.this$0).clearMemory();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }
}
