/*
 * Watches foreground app changes, and when the user leaves another app for a home screen launcher,
 * offers the package just left to registered launch handlers one at a time. homePackage holds the
 * last foreground package that was not a launcher. The listener set in the constructor checks each
 * change against the launchers PackageManager reports, and dispatchNext walks the handlers, chosen
 * with the priority table, until one accepts.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HomeLauncherWatcher {
    /**
     * Priority per handler key, passed to select when the handlers for a dispatch are chosen.
     */
    private static Map<String, Integer> priorities = new HashMap<String, Integer>() {
        {
            put("JunkExternalSpecificJunkFound", Integer.valueOf(200));
            put("AppLockExternal", Integer.valueOf(300));
            put("SecurityExternalBrowsingHistory", Integer.valueOf(100));
            put("ExternalPrivateMessage", Integer.valueOf(1000));
            put("SafeBox", Integer.valueOf(1001));
        }
    };
    private String homePackage;
    private ContentList<AppLaunchHandler> handlers = new ContentList();

    private HomeLauncherWatcher() {
        ((ForegroundAppMonitor.SingletonHolder) null).getInstance().addListener(new ForegroundAppMonitor.ForegroundListener() {
            public final void onForegroundChanged(String str) {
                // When nothing is recorded yet, or when this app was the one in front, the new
                // package is only remembered and no handler runs.
                if (homePackage == null || homePackage.equals(AppContext.getContext().getPackageName())) {
                    homePackage = str;
                    return;
                }
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // 65536 is MATCH_DEFAULT_ONLY, so only launchers that accept an implicit home
                // intent are listed; the list is queried again on every change, so newly installed
                // launchers count.
                List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
                List<String> arrayList = new ArrayList<>();
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    arrayList.add(resolveInfo.activityInfo.packageName);
                }
                // Leaving another app for a launcher lets the registered handlers react.
                if (arrayList.contains(str)) {
                    // Example: with homePackage "com.example.game" and a launcher coming to the
                    // front, handlers are offered "com.example.game". homePackage is not replaced
                    // by the launcher, so it keeps that value. No dispatch happens while
                    // SessionReporter.isSessionStart() is true.
                    if (!SessionReporter.isSessionStart()) {
                        HomeLauncherWatcher.this.dispatchNext(HomeLauncherWatcher.this.handlers.select(priorities).contentCreators.iterator(), HomeLauncherWatcher.this.homePackage);
                    }
                    return;
                }
                // A non-launcher app came to the front, so it becomes the package reported on the
                // next switch to a launcher.
                homePackage = str;
            }
        });
    }

    public static HomeLauncherWatcher getInstance() {
        return SingletonHolder.instance;
    }

    // Offers the package to each handler in turn until one accepts it.
    private void dispatchNext(final Iterator<AppLaunchHandler> it, final String str) {
        // Once the iterator is exhausted the chain ends without any launch.
        if (it.hasNext()) {
            final AppLaunchHandler appLaunchHandler = (AppLaunchHandler) it.next();
            appLaunchHandler.handle(str, new AppLaunchHandler.LaunchCallback() {
                public final void onResult(final boolean accepted) {
                    // The callback may arrive on any thread; posting to the main looper keeps
                    // launch and the next handle call on the main thread, one step at a time, with
                    // the shared iterator advanced only there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            if (accepted) {
                                appLaunchHandler.launch();
                            } else {
                                dispatchNext(it, str);
                            }
                        }
                    });
                }
            });
        }
    }

    public final void addHandler(AppLaunchHandler appLaunchHandler) {
        this.handlers.registerContentCreator(appLaunchHandler);
    }

    static final class SingletonHolder {
        private static final HomeLauncherWatcher instance = new HomeLauncherWatcher();
    }
}
