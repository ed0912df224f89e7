package com.bridazo.test.module.junkclean.residualjunk;

import android.os.Environment;

import com.bridazo.test.module.appinstallationmonitor.AppInstallationMonitor;
import com.bridazo.test.module.appinstallationmonitor.AppUninstallRuleManager;
import com.ralrilin.privacy.JunkScanSource;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.io.File;
import java.util.Collections;

/**
 * After an uninstall, looks for the folder the app left on shared storage and, when it holds
 * files, shows the residual junk alert.
 */
public class ResidualJunkRule implements AppUninstallRuleManager.Rule {
    @Override
    public void onAppUninstalled(String packageName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName);
        long size = JunkScanSource.sizeOf(folder);
        if (size > 0) {
            AppInstallationMonitor.showResidualJunk(Collections.singletonList(new HSAppJunkCache(packageName, folder.getPath(), size, false)));
        }
    }
}
