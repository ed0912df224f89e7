/*
 * On each broadcast it receives, runs ServiceUtils.cleanUp() and then clears Glide's memory cache
 * through the context stored at construction, not the one onReceive gets.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.tormerio.device.common.utils.ServiceUtils;

public final class CleanupReceiver extends BroadcastReceiver {
    final Context context;

    public CleanupReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ServiceUtils.cleanUp();
        try {
            Glide.get(this.context).clearMemory();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }
}
