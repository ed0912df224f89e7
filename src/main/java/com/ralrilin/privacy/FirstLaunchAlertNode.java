/*
 * Offered only on first launch. Showing it logs an analytics event tagged with the current segment
 * name, then opens the alert activity.
 */
package com.ralrilin.privacy;

final class FirstLaunchAlertNode extends AlertNode {

    FirstLaunchAlertNode() {
        super("FirstLaunchAlert");
    }

    @Override
    public final boolean canShow() {
        return AlertConditions.isFirstLaunch();
    }

    // 统计
    @Override
    public final void show() {
        Analytics.logEvent("HSFirstLaunchAlert_Showed", "AlertSegmentName", AlertManager.getInstance().segmentName);
        super.show();
    }
}
