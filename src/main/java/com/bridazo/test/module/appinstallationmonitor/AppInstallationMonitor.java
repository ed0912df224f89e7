package com.bridazo.test.module.appinstallationmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.List;

/**
 * Watches app installs and uninstalls for the work process; the application creates it once at
 * start. An uninstall runs the uninstall rules, which may show what the app left behind.
 */
public class AppInstallationMonitor {
    private AppInstallationMonitor() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An update removes and adds the package again; only a real uninstall counts.
                if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    return;
                }
                String packageName = intent.getData().getSchemeSpecificPart();
                for (Object rule : AppUninstallRuleManager.getInstance().rules.list) {
                    if (rule instanceof AppUninstallRuleManager.Rule) {
                        ((AppUninstallRuleManager.Rule) rule).onAppUninstalled(packageName);
                    }
                }
            }
        }, filter);
    }

    /** Shows the residual junk alert over the screen with the caches an uninstalled app left. */
    public static ResidualJunkView showResidualJunk(List<HSAppJunkCache> caches) {
        Context context = AppContext.getContext();
        ResidualJunkView view = (ResidualJunkView) LayoutInflater.from(context).inflate(R.layout.residual_junk_alert, null);
        view.setAppJunkCache(caches);
        view.windowManager.addView(view, view.layoutParams);
        context.registerReceiver(view.homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        view.isShowing = true;
        return view;
    }

    public static class Holder {
        private static final AppInstallationMonitor INSTANCE = new AppInstallationMonitor();

        public static AppInstallationMonitor getInstance() {
            return INSTANCE;
        }
    }
}
