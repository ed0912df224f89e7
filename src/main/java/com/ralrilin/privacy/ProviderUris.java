package com.ralrilin.privacy;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

/**
 * The content URI of one of the app's providers, from the authority its manifest entry gives.
 */
final class ProviderUris {
    static Uri forClass(Class<?> providerClass) {
        try {
            ProviderInfo info = AppContext.getContext().getPackageManager().getProviderInfo(
                    new ComponentName(AppContext.getContext(), providerClass), 0);
            return Uri.parse("content://" + info.authority + "/");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(providerClass.getName() + " is not in the manifest", e);
        }
    }
}
