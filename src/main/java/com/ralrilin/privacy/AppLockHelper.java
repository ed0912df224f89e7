/*
 * Holds shared helpers for app-lock content. They cover the preference keys that store promotion
 * and click history, opening the security issue list, and filling icon slots. recordPromotion and
 * recordClick do a read-then-write increment on counters that AppLockRecommendProvider compares
 * against remote limits.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public final class AppLockHelper {
    /**
     * This is the preference store name under which all three keys below live.
     */
    static final String APP_LOCK_CONTENT_PREF_NAME = "optimizer_app_lock_content";
    static final String APP_LOCK_HAS_PROMOTED_COUNT = "APP_LOCK_HAS_PROMOTED_COUNT";
    static final String APP_LOCK_CLICKED_COUNT = "APP_LOCK_CLICKED_COUNT";
    static final String APP_LOCK_LAST_PROMOTED_TIME = "APP_LOCK_LAST_PROMOTED_TIME";

    /**
     * Opens the list, counts the click and then tells the callback "AppLock". A null callback just
     * skips that last step.
     */
    static void openAppLockPage(StringConsumer resultCallback) {
        Intent intent = new Intent(AppContext.get(), SecurityIssueListActivity.class);
        intent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_OTHER");
        // SINGLE_TOP with CLEAR_TOP reuses an existing list activity. NEW_TASK lets the
        // application context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppContext.get().startActivity(intent);
        recordClick();
        if (resultCallback != null) {
            resultCallback.accept("AppLock");
        }
    }

    static void recordPromotion() {
        final PreferenceStore preferenceStore = PreferenceStore.get(AppContext.get(), AppLockHelper.APP_LOCK_CONTENT_PREF_NAME);
        int hasPromotedCount = preferenceStore.getInt(AppLockHelper.APP_LOCK_HAS_PROMOTED_COUNT, 0);
        preferenceStore.setInt(AppLockHelper.APP_LOCK_HAS_PROMOTED_COUNT, hasPromotedCount + 1);
        // The stamp is the start point for the hour interval checked before the next promotion.
        preferenceStore.setLong(AppLockHelper.APP_LOCK_LAST_PROMOTED_TIME, System.currentTimeMillis());
    }

    public static void recordClick() {
        PreferenceStore preferenceStore = PreferenceStore.get(AppContext.get(), APP_LOCK_CONTENT_PREF_NAME);
        int clickedCount = preferenceStore.getInt(APP_LOCK_CLICKED_COUNT, 0);
        preferenceStore.setInt(APP_LOCK_CLICKED_COUNT, clickedCount + 1);
    }

    static void loadAppIcons(List<ApplicationInfo> applicationInfoList, ImageView[] iconImageViewArray) {
        if (applicationInfoList != null) {
            int i;
            // Fills as many slots as both the array and the list allow. For example, 3 apps with 6
            // views show slots 0 to 2 and hide 3 to 5. A null list leaves every view as it was.
            int shownCount = Math.min(iconImageViewArray.length, applicationInfoList.size());
            for (i = 0; i < shownCount; i++) {
                ImageLoader.buildIconRequest(AppContext.get()).load(applicationInfoList.get(i).packageName).into(iconImageViewArray[i]);
                iconImageViewArray[i].setVisibility(View.VISIBLE);
            }
            for (i = shownCount; i < iconImageViewArray.length; i++) {
                iconImageViewArray[i].setVisibility(View.GONE);
            }
        }
    }
}
