/*
 * Decides, for one package name, whether a scanned .apk file matches it, and if so shows a
 * floating deletion window with an ad slot inside. loadContent checks the removal switch, builds
 * the placement and starts its ad load, then runs a scan for "apk" files. The scan callback hands
 * the first matching file to checkDeleteInstalledApkFile, which inflates the view, builds the
 * highlighted message and adds the view through the window manager. Every path ends in exactly one
 * callback.onResult call. It is false when the switch is off, the scan fails or nothing matches,
 * and true once the window step is reached.
 */
package com.ralrilin.privacy;

import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.utils.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class InstalledApkFileDeletionModule implements CleanModule {
    @Override
    public final String getContentName() {
        return "InstalledApkFileDeletion";
    }

    @Override
    public final void loadContent(final String packageName, final ActionContent.Callback callback) {
        // With the switch off, no placement is built and no scan runs.
        if (!DeviceUtils.isApkRemovalSwitchOn(AppContext.getContext())) {
            callback.onResult(false);
            return;
        }
        final InstalledApkFileDeletionPlacement placement = new InstalledApkFileDeletionPlacement(AppContext.getContext());
        // A freshly built placement never has an adLoader, so this depends only on adEnabled. The
        // ad load runs alongside the file scan, and its listener keeps the placement to fill
        // later.
        if (placement.adEnabled && placement.adLoader == null) {
            AdConfig.getInstance();
            // The disable check, activation and the loader all use the key
            // "InstalledApkFileDeletion".
            if (!AdConfig.getInstance().isAdFree() && !AdPlacementHelper.isPlacementDisabled("InstalledApkFileDeletion")) {
                AdLoaderFactory.activate("InstalledApkFileDeletion");
                placement.adLoader = AdLoaderFactory.createLoader("InstalledApkFileDeletion");
                placement.adLoader.load(new InstalledApkFileDeletionAdListener(placement));
            }
        }
        // The anonymous ArrayList subclass's initializer builds the one-element list ["apk"]. The
        // same string is the key read back from the result map.
        CacheCleaner.CacheCleanerHolder.getInstance().scanFileTypes(new ArrayList<String>() {
            {
                add("apk");
            }
        }, new CacheCleaner.ScanCallback() {
            @Override
            public void onSucceeded(Map<String, List<HSCommonFileCache>> typeToFiles) {
                // A null or empty map, a missing "apk" entry and an empty list all end in false.
                if (typeToFiles == null || typeToFiles.isEmpty()) {
                    callback.onResult(false);
                    return;
                }
                List<HSCommonFileCache> apkFiles = typeToFiles.get("apk");
                if (apkFiles == null || apkFiles.isEmpty()) {
                    callback.onResult(false);
                    return;
                }
                new StringBuilder("checkDeleteInstalledApkFile  onSucceeded(), get apk files list  size  ")
                        .append(apkFiles.size());
                // Only the first entry whose field equals packageName is used, so later duplicates
                // are ignored. If no entry matches, the loop falls through to false.
                for (HSCommonFileCache apkFile : apkFiles) {
                    if (packageName.equals(apkFile.d.a)) {
                        new StringBuilder("checkDeleteInstalledApkFile onSucceeded(), file path = ").append(apkFile.c);
                        checkDeleteInstalledApkFile(apkFile, placement, callback);
                        return;
                    }
                }
                callback.onResult(false);
            }

            @Override
            public void onFailed() {
                callback.onResult(false);
            }
        });
    }

    /**
     * Inflates the deletion view and binds the placement to it before the show check. When overlay
     * permission is missing or another window is already showing, the view is simply never added,
     * yet the method still logs the event and reports true.
     */
    private void checkDeleteInstalledApkFile(HSCommonFileCache apkFile, InstalledApkFileDeletionPlacement placement, ActionContent.Callback callback) {
        InstalledApkFileDeletionView view = (InstalledApkFileDeletionView) LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.installed_apk_file_deletion, null);
        view.setPlaceHandleView(placement);
        // only one deletion window is shown at a time
        if (PermissionUtils.canDrawOverlay() && !InstalledApkFileDeletionView.isShowing) {
            // The flag is set before addView and cleared again if addView throws.
            InstalledApkFileDeletionView.isShowing = true;
            view.filePath = apkFile.c;
            String appName = apkFile.d.a;
            // fileSizeText serves as both a format argument of the message and the text searched
            // for the second highlight.
            view.fileSizeText = new FileSize(apkFile.a).display;
            String message = view.getContext().getString(R.string.p2, appName, view.fileSizeText);
            SpannableString spannable = new SpannableString(message);
            // The app name is highlighted from offset 0,
            // which assumes string p2 begins with it.
            spannable.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor()), 0, appName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The span covers the first occurrence of the size text in the formatted message, so
            // it relies on that text appearing there.
            spannable.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor()), message.indexOf(view.fileSizeText),
                    message.indexOf(view.fileSizeText) + view.fileSizeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.messageView.setText(spannable);
            try {
                // The receiver is registered only after addView succeeds, so a failed add leaves
                // no receiver registered.
                view.windowManager.addView(view, view.layoutParams);
            } catch (Exception e) {
                // The failure path logs the same event and also reports true, just without the
                // receiver.
                InstalledApkFileDeletionView.isShowing = false;
                EventTracker.logEvent("App_Install_Windows_Viewed");
                callback.onResult(true);
                return;
            }
            view.getContext()
                    .registerReceiver(view.closeDialogsReceiver,
                    new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
        EventTracker.logEvent("App_Install_Windows_Viewed");
        callback.onResult(true);
    }
}
