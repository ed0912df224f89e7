/*
 * Tracks package install, removal and update broadcasts and passes each package name, with a map
 * of named integer values, to chooseContent on the matching hub's holder: ResidualJunkHub for
 * removals, InstallEventHub for fresh installs and ExternalMessageHub for updates. Events arrive
 * by two paths, the receiver registered in the constructor with source 1 and PackageChangeReceiver
 * with source 0. For that reason each kind of event keeps its last package and source, so it can
 * drop a duplicate.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;

public final class PackageChangeMonitor {
    /**
     * Holds the source of the last forwarded add, 1 from the constructor's receiver or 0 from
     * PackageChangeReceiver; removedState and replacedState do the same for their events.
     */
    private int addedState;
    private String lastAddedPackage;
    private String lastRemovedPackage;
    private String lastReplacedPackage;
    private int removedState;
    private int replacedState;

    /**
     * Delegates to the private constructor; the byte argument is ignored.
     */
    PackageChangeMonitor(byte b) {
        this();
    }

    public static final class InstanceHolder {
        /**
         * Built on first access to InstanceHolder, which also registers the receiver, so
         * AppContext.getContext() must return a usable context by then.
         */
        private static final PackageChangeMonitor instance = new PackageChangeMonitor((byte) 0);

        public static PackageChangeMonitor getInstance() {
            return instance;
        }
    }

    private PackageChangeMonitor() {
        this.lastRemovedPackage = "";
        this.lastAddedPackage = "";
        this.lastReplacedPackage = "";
        this.removedState = 0;
        this.addedState = 0;
        this.replacedState = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    PackageChangeMonitor.this.onPackageAdded(intent.getData().getSchemeSpecificPart(), 1);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    PackageChangeMonitor.this.onPackageRemoved(intent.getData().getSchemeSpecificPart(), 1);
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    PackageChangeMonitor.this.onPackageReplaced(intent.getData().getSchemeSpecificPart(), 1);
                }
            }
        }, intentFilter);
    }

    public final void onPackageRemoved(final String pkg, final int from) {
        // Skips only a source-0 event for the same package just handled with source 1. For
        // example, "a" from source 1 and then "a" from source 0 is forwarded once, while 0 then 1
        // is forwarded twice; a null package is dropped.
        if (pkg != null && (!pkg.equals(this.lastRemovedPackage) || from != 0 || this.removedState != 1)) {
            this.lastRemovedPackage = pkg;
            this.removedState = from;
            ResidualJunkHub.getInstance().queue.chooseContent(pkg, new HashMap<String, Integer>() {
                {
                    put("ResidualJunk", 100);
                }
            });
        }
    }

    public final void onPackageAdded(final String pkg, final int from) {
        if (pkg != null && (!pkg.equals(this.lastAddedPackage) || from != 0 || this.addedState != 1)) {
            this.lastAddedPackage = pkg;
            this.addedState = from;
            InstallEventHub.getInstance().listeners.chooseContent(pkg, new HashMap<String, Integer>() {
                {
                    // ExternalPrivateMessage carries 1000, the largest value in this map; the
                    // other values step down from 100 to 50.
                    put("AppSecurityInspection", 100);
                    put("NewGameBoostNotification", 90);
                    put("PrivacyRisk", 80);
                    put("InstalledApkFileDeletion", 70);
                    put("SecurityReport", 60);
                    put("SafeAppToast", 50);
                    put("ExternalPrivateMessage", 1000);
                }
            });
        }
    }

    public final void onPackageReplaced(final String pkg, final int from) {
        if (pkg != null && (!pkg.equals(this.lastReplacedPackage) || from != 0 || this.replacedState != 1)) {
            this.lastReplacedPackage = pkg;
            this.replacedState = from;
            ExternalMessageHub.getInstance().listeners.chooseContent(pkg, new HashMap<String, Integer>() {
                {
                    put("ExternalPrivateMessage", 1000);
                }
            });
        }
    }
}
