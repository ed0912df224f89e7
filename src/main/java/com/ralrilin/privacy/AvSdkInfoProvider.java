/*
 * Supplies the ModuleInfo for an AvSdkSession. The id is the SDK version from SdkInfoHolder, the
 * version is an app key cached in SdkInfoHolder, and the check result is one AvSdkStatusProvider
 * created with the provider. getVersion fills that cache lazily from the application's manifest
 * meta-data and writes the result back to SdkInfoHolder.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

final class AvSdkInfoProvider implements ModuleInfo {

    final AvSdkSession owner;
    private final AvSdkStatusProvider sdkStatus;

    public AvSdkInfoProvider(AvSdkSession session) {
        this.owner = session;
        this.sdkStatus = new AvSdkStatusProvider();
    }

    @Override
    public final String getId() {
        String name = SdkInfoHolder.getSdkVersion();
        return name;
    }

    @Override
    public final String getVersion() {
        String engineKey = null;
        // The manifest is read only while the cached value is empty. AVL_OPENSDK_APPKEY is used
        // whenever it is present, and AVL_SDK_APPKEY only otherwise. Whatever results, including
        // null when the context or meta-data is missing, is written back before the cache is
        // returned.
        if (TextUtils.isEmpty(SdkInfoHolder.getDataVersion())) {
            AvSdkSession session = owner;
            Context context = session.context;
            if (context != null) {
                String pkgName = context.getPackageName();
                ApplicationInfo appInfo = PackageUtils.getApplicationInfo(
                        context, pkgName);
                if (appInfo != null && appInfo.metaData != null) {
                    String tmpKey = appInfo.metaData.getString(
                            "AVL_OPENSDK_APPKEY");
                    if (tmpKey != null) {
                        engineKey = tmpKey;
                    } else {
                        engineKey = appInfo.metaData.getString(
                                "AVL_SDK_APPKEY");
                    }
                }
                if (TextUtils.isEmpty(engineKey))
                    Logger3.d(
                        "Failed to get appKey from AndroidManifest.xml!");
            }
            SdkInfoHolder.setDataVersion(engineKey);
        }
        return SdkInfoHolder.getDataVersion();
    }

    @Override
    public final CheckResult getCheckResult() {
        return sdkStatus;
    }
}
