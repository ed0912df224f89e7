/*
 * Scans a single package with the security scanner when protection is on. If the first scan result
 * counts as a threat, it shows an alert, either as a full-screen overlay window or as a separate
 * VirusAlertActivity. The activity is used when overlay drawing is not allowed or adding the
 * window throws. loadContent returns nothing itself; everything after the scan starts runs in the
 * scanner listener. The listener reports true only when a threat alert was raised, and false when
 * protection is off, the scan errors, the result list is null or empty, or the item is not a
 * threat.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.module.security.view.VirusFoundView;

import java.util.ArrayList;
import java.util.List;

public final class AppInstallInspector implements CleanModule {

    @Override
    public final String getContentName() {
        return "AppSecurityInspection";
    }

    @Override
    public final void loadContent(String packageName, final ActionContent.Callback callback) {
        // With protection disabled the scan is skipped entirely and the caller is told no content
        // is available.
        if (!ScanUtils.isProtectionEnabled(AppContext.getContext())) {
            callback.onResult(false);
        } else {
            // A package on the ignored list is taken off it before scanning, so an earlier ignore
            // does not carry over to this scan and a threat can raise a new alert.
            if (ScanUtils.getIgnoredPackages(AppContext.getContext()).contains(packageName)) {
                ScanUtils.removeIgnoredPackage(AppContext.getContext(), packageName);
            }
            // The scanner takes a list, so the one package is wrapped in a one-element list;
            // onScanFinished therefore only reads index 0.
            List<HSSecurityInfo> securityInfoList = new ArrayList<>();
            securityInfoList.add(new HSSecurityInfo(packageName));
            SecurityScanner.Holder.getInstance().scan(securityInfoList, new SecurityScanner.SecurityScanListener() {
                // Progress callbacks are not used for a single-item scan; only the error and
                // finished callbacks report a result to the caller.
                @Override
                public final void onScanStarted(int progress) {
                }

                @Override
                public final void onItemScanned(int progress, HSSecurityInfo scannedInfo) {
                }

                @Override
                public final void onScanError(int progress, String s) {
                    // A scan error is reported to the caller as false, the same as no content.
                    callback.onResult(false);
                    new StringBuilder("scan failedi=").append(progress).append(" s=").append(s);
                }

                @Override
                public final void onScanFinished(List<HSSecurityInfo> securityInfo) {
                    // A null or empty result list leaves nothing to judge, so false is returned
                    // before get(0) could fail.
                    if (null == securityInfo || securityInfo.isEmpty()) {
                        callback.onResult(false);
                        return;
                    }
                    HSSecurityInfo ele = securityInfo.get(0);
                    if (VirusChecker.isThreat(ele)) {
                        // If either check fails, an overlay window cannot be added, so the alert
                        // falls back to an activity launched in its own task.
                        if (!PermissionUtils.canDrawOverlay() || !OverlayPermissionUtils.hasOverlayPermission()) {
                            startVirusAlertActivity(ele);
                        } else {
                            final WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                            // Android O and later require TYPE_APPLICATION_OVERLAY for windows
                            // drawn over other apps; older versions use TYPE_TOAST here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                            }

                            layoutParams.format = PixelFormat.RGBA_8888;
                            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                            // MATCH_PARENT in both directions with top-left gravity makes the
                            // alert cover the whole screen.
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                            // Inflated with a null parent because the view becomes the root of its
                            // own window through addView.
                            final VirusFoundView virusFoundView = (VirusFoundView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.k4, null);
                            virusFoundView.setSecurityInfo(ele);
                            // Dismissing removes the overlay window; exceptions from
                            // removeViewImmediate, such as for a view no longer attached, are
                            // caught so dismissing cannot crash.
                            virusFoundView.setViewListener(new VirusFoundView.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (wm != null) {
                                        try {
                                            wm.removeViewImmediate(virusFoundView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            try {
                                // If addView throws, the alert is shown as an activity instead.
                                wm.addView(virusFoundView, layoutParams);

                                // These events are logged only after addView succeeds; the
                                // activity fallback logs the same two events in its onCreate, so a
                                // shown alert is counted on either path.
                                EventTracker.logEventWithParams("SystemEvent_SecurityVirusAlert_Viewed", "osversion", String.valueOf(Build.VERSION.SDK_INT));
                                EventTracker.logEventWithParams("Security_InstallAppSuccessfully", "Type", "VirusAlert");
                            } catch (Exception e) {
                                e.printStackTrace();
                                startVirusAlertActivity(ele);
                            }
                        }
                        // True is reported for any threat, whether the alert went to the overlay
                        // or to the activity.
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * Starts the alert from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
     * MULTIPLE_TASK with NEW_DOCUMENT lets each alert open as a separate task instead of reusing
     * one. The scanned item travels as the EXTRA_KEY_VIRUS_INFO parcelable that VirusAlertActivity
     * reads back.
     */
    private static void startVirusAlertActivity(HSSecurityInfo info) {
        Intent intent = new Intent(AppContext.getContext(), VirusAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra("EXTRA_KEY_VIRUS_INFO", info);
        AppContext.getContext().startActivity(intent);
    }

}
