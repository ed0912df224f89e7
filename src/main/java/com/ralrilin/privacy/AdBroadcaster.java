package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSPermission;

/**
 * Tells the app's processes of an ad SDK event by a broadcast that only the app may receive.
 */
public final class AdBroadcaster {
    public static void send(String action) {
        Context context = AppContext.getContext();
        context.sendBroadcast(new Intent(action), HSPermission.getBroadcastPermission(context));
    }
}
