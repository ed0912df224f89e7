package com.ralrilin.privacy;

import android.content.Context;

import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps waiting to be uninstalled one after another: the caller takes the next one from
 * remainingApps into currentApp and asks the system to remove it.
 */
public final class AppInfoHolder {
    public final Context context;
    public final List<HSAppInfo> remainingApps;
    public HSAppInfo currentApp;

    public AppInfoHolder(Context context, List<HSAppInfo> apps) {
        this.context = context;
        this.remainingApps = new ArrayList<>(apps);
    }
}
