// Stand-in for the maker's device SDK (not served by any registry): an app with its usage.
package com.tormerio.device.monitor.usage;

import com.tormerio.device.common.HSAppUsageInfo;

public class HSAppMobileUsageInfo extends HSAppUsageInfo {
    public HSAppMobileUsageInfo(String packageName) {
        super(packageName);
    }
}
