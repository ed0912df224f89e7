/*
 * Decides whether app lock may be promoted and builds the promotion dialog used by several
 * placements. isValid gates each offer on a remote flag, a display-count cap, a minimum interval
 * since the last promotion, a click-count cap, and app lock being off; accepts returns that same
 * answer for any module key. The dialog shows the number of suggested apps and their icons,
 * records a promotion when it is built, and opens the app-lock page from its flashing button. A
 * recommendation skips the dialog and starts the app-lock activity directly.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

public final class AppLockPromoPlacement implements RecommendCallback, ContentCreator, PlacementCallback {

    @Override
    public void onRecommend(BaseActivity2 activity) {
        // Opens the app-lock activity directly with the AppLaunchFull source, with no dialog.
        AppLockActivity2.start(activity, "AppLaunchFull");
    }

    @Override
    public void show(DialogActivity activity) {
        activity.showDialog(createPromoDialog(activity, "MainBackLauncher"));
    }

    @Override
    public boolean accepts(String moduleKey) {
        // The module key plays no part in the decision.
        return isValid();
    }

    public void showAfterDone(DialogActivity activity) {
        activity.showDialog(createPromoDialog(activity, "DoneBackMain"));
    }

    /**
     * Each call builds a new dialog and records a promotion at build time, whether or not it is
     * ever shown; placement prefixes the logged content name, as in MainBackLauncher_AppLock.
     */
    private BaseDialog createPromoDialog(final DialogActivity activity, final String placement) {
        final View content = View.inflate(activity, R.layout.jc, null);
        final BaseDialog dialog = new BaseDialog.DialogBuilder(activity)
                .setView(content).create();

        final List<ApplicationInfo> installedApplications = GoogleAccountHelper
                .getSuggestLockAppInfoList();
        TextView title = (TextView) content.findViewById(R.id.a8y);
        // The plural form is chosen by the suggested-app count, which is also the format argument;
        // for example, 1 picks the singular form and 6 the plural.
        title.setText(AppContext.getContext().getResources()
                .getQuantityString(R.plurals.k, installedApplications.size(),
                        installedApplications.size()));
        final FlashButton button = (FlashButton) content.findViewById(R.id.l1);
        // The button flashes ten times; the dismiss listener clears its animating flag.
        button.setRepeatCount(10);
        button.startFlash();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLockHelper.openAppLockPage(null);
                dialog.dismiss();
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content",
                        placement + "_AppLock"});
            }
        });
        View close = content.findViewById(R.id.k9);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AppLockHelper.loadAppIcons(installedApplications, new ImageView[]{
                ((ImageView) content.findViewById(R.id.kv)),
                ((ImageView) content.findViewById(R.id.kw)),
                ((ImageView) content.findViewById(R.id.kx)),
                ((ImageView) content.findViewById(R.id.ky))});
        // The extra indicator appears only when five or more apps are suggested, so 4 apps hide it
        // and 7 show it.
        content.findViewById(R.id.kz).setVisibility(installedApplications.size() >= 5 ? View.VISIBLE : View.GONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Stops the flashing once the dialog is dismissed, whatever closed it.
                button.animating = false;
            }
        });

        AppLockHelper.recordPromotion();
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content",
                placement + "_AppLock"});
        return dialog;
    }

    @Override
    public boolean isValid() {
        // Every check below is skipped and false returned unless the remote flag is true; a
        // missing flag counts as false.
        if (RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content",
                "AppLock", "Enable")) {
            PreferenceStore store = PreferenceStore.getPreferences(
                    AppContext.getContext(), "optimizer_app_lock_content");

            int promotedCount = store.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0);
            int promotionCountLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule",
                    "Content", "AppLock", "DisplayCountLimit");
            // The limit defaults to 0, so without a configured limit any count, even 0, blocks the
            // promotion.
            if (promotedCount >= promotionCountLimit) {
                return false;
            }

            long lastPromotedTime = store.getLong("APP_LOCK_LAST_PROMOTED_TIME");
            float timeIntervalLimit = RemoteConfig.getFloat(8.0f, "Application",
                    "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour");

            // Hours become milliseconds: the default 8.0 gives 28,800,000 ms, so a promotion shown
            // 3 hours ago is still too recent.
            if ((long) (timeIntervalLimit * 60 * 60 * 1000) >
                    System.currentTimeMillis() - lastPromotedTime) {
                return false;
            }

            int clickCount = store.getInt("APP_LOCK_CLICKED_COUNT", 0);
            int clickCountLimit = RemoteConfig.getInt(2, "Application", "ContentRecommendRule",
                    "Content", "AppLock", "ClickCountLimit");
            // With the default cap of 2, promotion stops after two recorded clicks.
            if (clickCount >= clickCountLimit) {
                return false;
            }

            // After all the limits pass, the promotion is allowed only while app lock is off.
            return !AppLockManager.isEnabled();
        }

        return false;
    }

    @Override
    public String getKey() {
        return "AppLock";
    }
}
