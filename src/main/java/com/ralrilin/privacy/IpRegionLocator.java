package com.ralrilin.privacy;

import android.content.Context;

/**
 * Stand-in for the IP region lookup service, which is not served to this build: a lookup
 * always reports that no region is available, so the country comes from the SIM or the locale.
 */
public final class IpRegionLocator {

    public interface Listener {
        void onLocateFinished(boolean isAvailable, IpRegionLocator locator);
    }

    public final Context context;

    public IpRegionLocator(Context context) {
        this.context = context;
    }

    public void locate(Listener listener) {
        listener.onLocateFinished(false, this);
    }
}
