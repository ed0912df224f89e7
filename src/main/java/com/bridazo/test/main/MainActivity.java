/*
 * Runs the app's main screen. It shows a security status card whose text and colour follow the
 * current security level, plus shortcut buttons and a side-bar feature list inflated off the main
 * thread inside a drawer. It also routes launch intents to feature pages. handleIntent runs from
 * onCreate and onNewIntent: a start from the enter activity counts a launch and may show launch
 * content, and any other intent may carry a jump-to name that logs notification-click statistics
 * and opens the matching page. onResume refreshes the card and may show an upgrade dialog or
 * done-back content; otherwise it posts a delayed launcher-shortcut request on mainHandler, which
 * onPause cancels. A purchase listener and a content observer keep the side bar and card current
 * until onDestroy unregisters both.
 */
package com.bridazo.test.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilin.privacy.AdConfig;
import com.ralrilin.privacy.AdOverlayManager;
import com.ralrilin.privacy.AlertDialogCompat;
import com.ralrilin.privacy.PrivateMessageActivity;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PlacementCallback;
import com.ralrilin.privacy.AppLaunchPlacement;
import com.ralrilin.privacy.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.ralrilin.privacy.AppLockManager;
import com.ralrilin.privacy.AsyncInflater;
import com.ralrilin.privacy.ContentClickInfo;
import com.ralrilin.privacy.ContentCreator;
import com.ralrilin.privacy.NotificationUtils;
import com.ralrilin.privacy.DialogActivity;
import com.ralrilin.privacy.RuleSelector;
import com.ralrilin.privacy.DoneBackMainContentHolder;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.ralrilin.privacy.DrawerToggleHelper;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.ExternalControl;
import com.ralrilin.privacy.FeatureListAdapter;
import com.ralrilin.privacy.FeatureListPresenter;
import com.ralrilin.privacy.ImproverConfig;
import com.ralrilin.privacy.InterstitialAdManager;
import com.ralrilin.privacy.LocaleUtils;
import com.ralrilin.privacy.MainBackLauncherPlacement;
import com.ralrilin.privacy.MainExitCallback;
import com.ralrilin.privacy.MainExitPlacement;
import com.ralrilin.privacy.MainShortcutBinder;
import com.ralrilin.privacy.NotificationActivator;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.ralrilin.privacy.NotificationRouter;
import com.ralrilin.privacy.PermissionUtils;
import com.ralrilin.privacy.PlacementLimiter;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.QuestionnaireDialog;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoteConfig;
import net.vallara.autopilot.AutopilotConfig;
import com.ralrilin.privacy.ScanUtils;
import com.ralrilin.privacy.ScanResultActivity;
import com.ralrilin.privacy.SecurityIssueListActivity;
import com.ralrilin.privacy.SecurityScanActivity;
import com.ralrilin.privacy.SecurityUtil;
import com.ralrilin.privacy.SessionState;
import com.ralrilin.privacy.ShortcutHelper;
import com.ralrilin.privacy.SplashActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.ToastUtils;
import com.ralrilin.privacy.UpgradeAlert;
import com.ralrilin.privacy.UpgradeDismissListener;
import com.ralrilin.privacy.UpgradeShowListener;
import com.ralrilin.privacy.UpgradeUpdateListener;
import com.ralrilin.privacy.WhoStealDataActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends DialogActivity {

    /**
     * Builds and owns the side-bar item list; its items are rebuilt by placementStateListener, and
     * its click handling runs from onDrawerClosed.
     */
    FeatureListPresenter sideBarPresenter;
    /**
     * Adapter for the side-bar ListView. Its items field is repointed at
     * sideBarPresenter.getItems() every time the list changes, so presenter and adapter must be
     * updated together before notifyDataSetChanged.
     */
    FeatureListAdapter sideBarAdapter;
    /**
     * Checked by onBackPressed so back closes an open drawer first; closing it also triggers the
     * pending side-bar action.
     */
    DrawerLayout drawerLayout;

    /**
     * Raw ListView position of the last side-bar tap. Position 0 is the header view, so the item
     * index is this value minus one.
     */
    int selectedSideBarPosition;
    /**
     * Set by a side-bar tap and cleared in onDrawerClosed, so the chosen action runs once per tap
     * and only after the drawer has finished closing.
     */
    boolean hasPendingSideBarSelection;

    /**
     * Root content view; it is also padded under the status bar and runs the three-second
     * exit-confirm reset in onBackPressed.
     */
    private RelativeLayout contentLayout;
    /**
     * Its background drawable is recoloured by tintBackground to match the security level, and
     * tapping it opens the scan, result or done page.
     */
    private RelativeLayout backgroundLayout;
    /**
     * Title and subtitle of the status card, written only by refreshStatusCard.
     */
    private TextView statusTitleText;
    private TextView statusSubtitleText;

    /**
     * True for three seconds after the tap-again-to-exit toast; a back press inside that window
     * finishes the activity.
     */
    private boolean exitConfirmPending;

    /**
     * Delivers virusAppObserver callbacks and the delayed shortcut runnable; onPause removes
     * everything still pending on it.
     */
    private Handler mainHandler = new Handler();

    /**
     * Refreshes the status card when content under the virus-app URI changes; registered in
     * onCreate and unregistered in onDestroy.
     */
    private ContentObserver virusAppObserver = new ContentObserver(mainHandler) {
        @Override
        public final void onChange(boolean selfChange) {
            // The card reads the security level again here instead of using the change
            // notification's details.
            super.onChange(selfChange);
            refreshStatusCard();
        }

    };

    /**
     * Rebuilds the side-bar list on each status, query-failure, subscription or purchase event
     * from AdConfig, so items that depend on purchase state appear or disappear. All four
     * callbacks do the same rebuild. It is added to AdConfig.listeners in onCreate and removed in
     * onDestroy so it never refreshes views of a destroyed activity.
     */
    private AdConfig.PurchaseListener placementStateListener = new AdConfig.EmptyPurchaseListener() {
        @Override
        public final void onStatusUpdated() {
            // The presenter's own list is cleared and refilled before the adapter is repointed, so
            // the adapter shows the freshly built items.
            sideBarPresenter.items.clear();
            sideBarPresenter.items.addAll(sideBarPresenter.buildItems());
            sideBarAdapter.items = sideBarPresenter.getItems();
            sideBarAdapter.notifyDataSetChanged();
        }

        @Override
        public final void onQueryFailed() {
            sideBarPresenter.items.clear();
            sideBarPresenter.items.addAll(sideBarPresenter.buildItems());
            sideBarAdapter.items = sideBarPresenter.getItems();
            sideBarAdapter.notifyDataSetChanged();
        }

        @Override
        public final void onSubscriptionChanged() {
            sideBarPresenter.items.clear();
            sideBarPresenter.items.addAll(sideBarPresenter.buildItems());
            sideBarAdapter.items = sideBarPresenter.getItems();
            sideBarAdapter.notifyDataSetChanged();
        }

        @Override
        public final void onPurchaseSucceeded() {
            sideBarPresenter.items.clear();
            sideBarPresenter.items.addAll(sideBarPresenter.buildItems());
            sideBarAdapter.items = sideBarPresenter.getItems();
            sideBarAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles a launch or redelivered intent in one of two exclusive branches. A start from the
     * enter activity counts an app launch and may show launch placement content. Otherwise a
     * non-empty jump-to name routes to a feature page. Consumed extras are removed or blanked, so
     * handling the same intent again, for example after recreation, does not repeat the action. A
     * null intent does nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", false)
                    ) {
                // Removed first so each intent counts as at most one launch.
                intent.removeExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY");

                AppLaunchPlacement.SingletonHolder.getInstance();
                // Persistent launch counter in its own preferences store; it starts at 0 and each
                // start from the enter activity adds one, so the first launch stores 1.
                PreferenceStore launchPrefs = PreferenceStore.open(AppContext.get(), "optimizer_app_launch_full_placement");
                launchPrefs.putInt("PREF_KEY_APP_LAUNCH_COUNT", launchPrefs.getInt("PREF_KEY_APP_LAUNCH_COUNT", 0) + 1);

                AppLaunchPlacement appLaunchPlacement = AppLaunchPlacement.SingletonHolder.getInstance();
                // the first launch never shows placement content
                if (PreferenceStore.open(AppContext.get(), "optimizer_app_launch_full_placement")
                        .getInt("PREF_KEY_APP_LAUNCH_COUNT", 0) != 1) {
                    // Unconditional content skips both the PlacementLimiter check and the
                    // launch-count rule, and is not recorded with recordShown.
                    PlacementCallback unconditionalContent = appLaunchPlacement.contentHolder.getValidUnconditionalContent2();
                    if (unconditionalContent != null) {
                        new StringBuilder("AppLaunchPlacement tryToShowContent() succeed. content is unconditional content:")
                                .append(unconditionalContent.getKey());
                        unconditionalContent.show(this);
                    } else {
                        // Stays false when PlacementLimiter refuses, so normal content is skipped
                        // without evaluating the launch count.
                        boolean launchCountSatisfied = false;
                        if (PlacementLimiter.SingletonHolder.getInstance().canShowPlacement()) {
                            int appLaunchCount = PreferenceStore.open(AppContext.get(), "optimizer_app_launch_full_placement")
                                    .getInt("PREF_KEY_APP_LAUNCH_COUNT", 0);
                            // Both values come from remote config, with defaults of 20 for the
                            // interval and 3 for the initial count.
                            int interval = RemoteConfig.getInt(20,
                                    new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch",
                                            "Tolerance"});
                            int initialValue = RemoteConfig.getInt(3,
                                    new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch",
                                            "InitialValue"});
                            // Count rule: an interval of 0 or less qualifies only the exact
                            // initial count, an interval of 1 qualifies every launch from the
                            // initial count on, and otherwise every interval-th launch starting at
                            // the initial count qualifies. With defaults 3 and 20, launches 3, 23
                            // and 43 qualify, while launch 13 gives (13 - 3) % 20 = 10 and does
                            // not.
                            if (interval <= 0) {
                                launchCountSatisfied = appLaunchCount == initialValue;
                            } else if (interval == 1) {
                                launchCountSatisfied = appLaunchCount >= initialValue;
                            } else {
                                // The >= test rejects counts below the initial value whose
                                // difference is a negative multiple of the interval; with initial
                                // 23, interval 20 and count 3, Java gives -20 % 20 == 0.
                                launchCountSatisfied = (appLaunchCount - initialValue) % interval == 0
                                        && appLaunchCount >= initialValue;
                            }
                            if (!launchCountSatisfied) {
                                new StringBuilder("AppLaunchPlacement isPlacementAvailable() false because app launch count is not satisfied. appLaunchCount=")
                                        .append(appLaunchCount).append(" initialValue=").append(initialValue)
                                        .append(" interval=").append(interval);
                            }
                        }
                        if (launchCountSatisfied) {
                            // Only normal content counts against PlacementLimiter, through
                            // recordShown after it is shown.
                            PlacementCallback normalContent = appLaunchPlacement.contentHolder.getValidNormalContent2();
                            if (normalContent != null) {
                                normalContent.show(this);
                                PlacementLimiter.SingletonHolder.getInstance().recordShown();
                                new StringBuilder("AppLaunchPlacement tryToShowContent() succeed. content is normal content:")
                                        .append(normalContent.getKey());
                            }
                        }
                    }
                }
            } else {
                // For intents not started from the enter activity, a non-empty function name picks
                // the page; an empty or missing name leaves the intent unhandled.
                String name = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
                if (!TextUtils.isEmpty(name)) {
                    // Blanked rather than removed; TextUtils.isEmpty treats an empty string as
                    // absent, so handling the same intent again does nothing.
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "");

                    String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
                    String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");
                    // Click statistics are recorded only for taps on external notifications that
                    // carry both a placement name and a content name.
                    if (intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", false)
                            && !TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                        ContentClickInfo contentClickInfo = new ContentClickInfo(placementName, contentName);
                        if (!TextUtils.isEmpty(contentClickInfo.placementName) && !TextUtils.isEmpty(contentClickInfo.contentName)) {
                            new StringBuilder("in ").append(contentClickInfo.placementName).append(" content:")
                                    .append(contentClickInfo.contentName).append(" clicked");
                            // One preferences file per placement; the counter key is the content
                            // name plus _Click, incremented on each recorded click.
                            PreferenceStore clickRatePrefs = PreferenceStore.open(AppContext.get(),
                                    "optimizer_" + contentClickInfo.placementName + "_ClickRateMap");
                            clickRatePrefs.writeInt(contentClickInfo.contentName + "_Click",
                                    clickRatePrefs.readInt(contentClickInfo.contentName + "_Click", 1) + 1);
                        }

                        // The content property is optional; ImproverConfig pairs it with the
                        // content name, and its feature and value fields drive the per-feature
                        // counters below.
                        String propertyName = intent.getStringExtra("EXTRA_CONTENT_PROPERTY");
                        ImproverConfig improverConfig = new ImproverConfig(contentName, propertyName);
                        if (!TextUtils.isEmpty(improverConfig.feature)) {
                            new StringBuilder("in ").append(improverConfig.feature).append(" property:")
                                    .append(improverConfig.value).append(" clicked");
                            PreferenceStore propertyPrefs = PreferenceStore.open(AppContext.get(),
                                    "optimizer_content_" + improverConfig.feature + "_ClickRateMap");
                            // The feature's total click count grows even when the property value
                            // is empty; the per-value counter grows only when a value is present.
                            propertyPrefs.writeInt("PREF_KEY_TOTAL_CLICK_COUNT",
                                    propertyPrefs.readInt("PREF_KEY_TOTAL_CLICK_COUNT", 1) + 1);
                            if (!TextUtils.isEmpty(improverConfig.value)) {
                                propertyPrefs.writeInt(improverConfig.value + "_Click",
                                        propertyPrefs.readInt(improverConfig.value + "_Click", 1) + 1);
                            }
                        }
                        // The property event needs both parts because its parameter joins them as
                        // feature_value.
                        if (!TextUtils.isEmpty(improverConfig.feature) && !TextUtils.isEmpty(improverConfig.value)) {
                            EventTracker.logEventWithParams("External_Content_Property_Clicked",
                                    new String[]{"Property", improverConfig.feature + "_" + improverConfig.value}
                            );
                            // The charging feature also logs a topic event on top of the generic
                            // property event.
                            if (TextUtils.equals(improverConfig.feature, "ExternalChargingImprover")) {
                                EventTracker.logTopicEvent("topic-1533094776687-509", "charging_battery_push_clicked");
                            }
                        }
                        // Clicks routed to the organizer specific-period action skip
                        // ExternalControl recording and do not update the stored last-click time.
                        if (!name.equals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD")) {
                            ExternalControl.recordClick(1);
                            long currentTimeMillis = System.currentTimeMillis();

                            PreferenceStore openExternalControlMultiProcess = PreferenceStore.open(AppContext.get(),
                                    "optimizer_external_control_multi_process");
                            // Stored in milliseconds since the epoch, as System.currentTimeMillis
                            // returns it.
                            openExternalControlMultiProcess.putLong("PREF_KEY_ANYONE_LAST_CLICK_TIME", currentTimeMillis);
                        }
                        // Logged for every recorded external click, with the placement and content
                        // joined by an underscore.
                        EventTracker.logEventWithParams("External_Content_Clicked", true,
                                new String[]{"Placement_Content", placementName + "_" + contentName,
                                        "Placement_Content_Controller", placementName + "_" + contentName + "_Notification"});

                        EventTracker.logAppEvent("external_content_clicked");
                        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_click");
                        // Removing these extras keeps a repeated handleIntent from logging the
                        // same notification click twice.
                        intent.removeExtra("EXTRA_PLACEMENT_NAME");
                        intent.removeExtra("EXTRA_CONTENT_NAME");
                        intent.removeExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION");
                    }
                    // Used by the data-thieves, app-lock and organizer cases to dismiss their own
                    // notifications.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // A name that matches no case starts nothing; the jump-to extra has already
                    // been blanked either way.
                    switch (name) {
                        case "EXTRA_VALUE_JUNK":
                            NotificationRouter.openJunkCleanPage(this);
                            break;
                        case "EXTRA_VALUE_BATTERY_SAVE":
                            NotificationRouter.openNotificationPage(this);
                            break;
                        case "EXTRA_VALUE_MEMORY":
                            NotificationRouter.openMemoryBoostPage(this);
                            break;
                        case "EXTRA_VALUE_CPU":
                            NotificationRouter.openCpuCoolerPage(this);
                            break;
                        case "EXTRA_VALUE_SECURITY":
                            // An interstitial is offered only for the two clipboard content names,
                            // and only when the remote flag is on and more than
                            // popup_intervel_minutes have passed since the last external
                            // interstitial; the default 10 minutes is 10 * 60 * 1000 = 600000 ms.
                            // In every other case the scan page opens directly.
                            if (("SecurityExternalClipboardOnceADay".equals(contentName) || "SecurityExternalClipboard".equals(contentName))
                                    && AutopilotConfig.getBoolean("topic-1535115067092-615",
                                    "clipboard_have_interstitalad", false)
                                    && System.currentTimeMillis() - PreferenceStore.open(MainActivity.this,
                                    "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME"
                                    , 0L) > AutopilotConfig.getDouble("topic-1535115067092-615",
                                    "popup_intervel_minutes", 10.0) * 60.0 * 1000.0) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "clipboard"});
                                EventTracker.logTopicEvent("topic-1535115067092-615", "clipboard_push_clicked");
                                // recordChance runs on every eligible click before canLoad,
                                // whether or not an ad is then available.
                                InterstitialAdManager.recordChance("Splash");
                                if (InterstitialAdManager.canLoad("Splash")) {
                                    EventTracker.logEventWithParams("OpenScreenAd", new String[]{"AdExist", "clipboard"});
                                    // The timestamp is written only when the splash screen is
                                    // launched for the ad, so an unavailable ad does not restart
                                    // the interval.
                                    PreferenceStore openMainProcessPrefs = PreferenceStore.open(MainActivity.this, "optimizer_main");
                                    openMainProcessPrefs.setLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(MainActivity.this, SplashActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                                    startActivity(splashIntent);
                                } else {
                                    // No loadable ad: the scan page opens as it would without the
                                    // ad gate.
                                    Intent it = new Intent(MainActivity.this, SecurityScanActivity.class);
                                    startActivity(it);
                                }
                            } else {
                                Intent it = new Intent(MainActivity.this, SecurityScanActivity.class);
                                startActivity(it);
                            }
                            break;
                        case "EXTRA_VALUE_PRIVATE_MESSAGE":
                            // Opens the private message page directly, with no ad gate or extras.
                            startActivity(new Intent(this, PrivateMessageActivity.class));
                            break;
                        case "EXTRA_VALUE_WIFI_BOOST":
                            NotificationRouter.openWifiBoostPage(this);
                            break;
                        case "EXTRA_VALUE_DATA_THIEVES":
                            ((NotificationManager) AppContext.get().getSystemService(NOTIFICATION_SERVICE)).cancel(803017);
                            Intent dataThievesIntent = new Intent(this, WhoStealDataActivity.class);
                            // Detail data, when present, is passed through unchanged to
                            // WhoStealDataActivity; a missing list starts it without the extra.
                            ArrayList detailDataList = intent
                                    .getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
                            if (detailDataList != null) {
                                dataThievesIntent.putExtra("EXTRA_DETAIL_DATA",
                                        detailDataList);
                            }
                            startActivity(dataThievesIntent);
                            notificationManager.cancel(803017);
                            break;
                        case "EXTRA_VALUE_DONE_PAGE":
                            // All four done-page values come straight from the incoming intent and
                            // are null if they were not supplied.
                            DonePageLauncher.launch(this,
                                    intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME"),
                                    intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE"),
                                    intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE"),
                                    intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE"));
                            break;
                        case "EXTRA_VALUE_INTRUDER_SELFIE":
                            startActivity(new Intent(this, IntruderSelfieActivity.class));
                            break;
                        case "EXTRA_VALUE_APP_LOCK":
                            // The app-lock notification is dismissed before branching, so every
                            // outcome removes it.
                            notificationManager.cancel(803010);
                            // When app lock is off or usage access is denied, the app-lock page
                            // opens instead of locking an app directly.
                            if (!AppLockManager.isAppLockEnabled() || PermissionUtils.isUsageAccessDenied()) {
                                NotificationRouter.openAppLockPage(this);
                                break;
                            }
                            // Package and label are read from the intent parameter, the intent
                            // being handled.
                            String packageName = intent.getStringExtra("EXTRA_PACKAGE_NAME");
                            String appName = intent.getStringExtra("EXTRA_APP_LABEL");
                            // Both the package and its label must be present: then the package is
                            // added to the locked set and a toast names the app; otherwise the
                            // app-lock page opens.
                            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)) {
                                AppLockManager.addLockedApp(packageName);
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.aa_,
                                                appName), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                NotificationRouter.openAppLockPage(this);
                            }
                            break;
                        case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":
                            // This case is excluded from ExternalControl click recording above.
                            NotificationActivator.startActivation(this);
                            notificationManager.cancel(803021);
                            break;
                        case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                            // Same ad gate as the clipboard security case, but with the
                            // notification_have_interstitalad flag. Without an ad, the
                            // blocked-notification page opens with the origin name and
                            // notification-bar flag copied from the incoming intent.
                            if (AutopilotConfig.getBoolean("topic-1535115067092-615",
                                    "notification_have_interstitalad", false)
                                    && System.currentTimeMillis() - PreferenceStore.open(MainActivity.this,
                                    "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME"
                                    , 0L) > AutopilotConfig.getDouble("topic-1535115067092-615",
                                    "popup_intervel_minutes", 10.0) * 60.0 * 1000.0) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "notiorganizer"});
                                EventTracker.logTopicEvent("topic-1535115067092-615", "notiorganizer_push_clicked");
                                InterstitialAdManager.recordChance("Splash");
                                if (InterstitialAdManager.canLoad("Splash")) {
                                    EventTracker.logEventWithParams("OpenScreenAd", new String[]{"AdExist", "notiorganizer"});
                                    PreferenceStore openMainProcessPrefs = PreferenceStore.open(MainActivity.this, "optimizer_main");
                                    openMainProcessPrefs.setLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent organizerIntent = new Intent(this, SplashActivity.class);
                                    organizerIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
                                    // The origin name is passed on under the same key it arrived
                                    // with.
                                    organizerIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME",
                                            intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                    startActivity(organizerIntent);
                                } else {
                                    Intent organizerIntent = new Intent(this, OrganizerBlockedActivity.class);
                                    organizerIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                                            intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                    organizerIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK",
                                            intent.getBooleanExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR", false));
                                    // SINGLE_TOP with CLEAR_TOP reuses an existing
                                    // OrganizerBlockedActivity in the task, clearing what is above
                                    // it, instead of stacking a new instance.
                                    organizerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(organizerIntent);
                                }
                            } else {
                                Intent organizerIntent = new Intent(this, OrganizerBlockedActivity.class);
                                organizerIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                                        intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                organizerIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK",
                                        intent.getBooleanExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR", false));
                                organizerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(organizerIntent);
                            }
                            // Logged for every organizer-detail click whichever page opened; the
                            // hour is 0 to 23 in the device's local time.
                            EventTracker.logEventWithParams("NotiOrganizer_ToggleClick",
                                    new String[]{"ToggleName", "NotiOrganizer", "HourOfClickTime_Private"
                                            , "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)});
                            break;
                        case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                            // Uses the same flag as the organizer case. All three ad cases read
                            // and write one shared last-shown timestamp, so an ad from any of them
                            // starts the interval for all.
                            if (AutopilotConfig.getBoolean("topic-1535115067092-615",
                                    "notification_have_interstitalad", false)
                                    && System.currentTimeMillis() - PreferenceStore.open(MainActivity.this,
                                    "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME"
                                    , 0L) > AutopilotConfig.getDouble("topic-1535115067092-615",
                                    "popup_intervel_minutes", 10.0) * 60.0 * 1000.0) {
                                EventTracker.logEventWithParams("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "noticenter_private"});
                                EventTracker.logTopicEvent("topic-1535115067092-615", "noticenter_private_push_clicked");
                                InterstitialAdManager.recordChance("Splash");
                                if (InterstitialAdManager.canLoad("Splash")) {
                                    EventTracker.logEventWithParams("OpenScreenAd", new String[]{"AdExist", "noticenter_private"});
                                    PreferenceStore openMainProcessPrefs = PreferenceStore.open(MainActivity.this, "optimizer_main");
                                    openMainProcessPrefs.setLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent privateIntent = new Intent(this, SplashActivity.class);
                                    privateIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE");
                                    startActivity(privateIntent);
                                } else {
                                    // Without a loadable ad the private message page opens with a
                                    // fixed origin value under the organizer-block origin key.
                                    Intent privateIntent = new Intent(this, PrivateMessageActivity.class);
                                    privateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    privateIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                                    startActivity(privateIntent);
                                }
                            } else {
                                Intent privateIntent = new Intent(this, PrivateMessageActivity.class);
                                privateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                privateIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"
                                        , "Toggle_PrivateMessage");
                                startActivity(privateIntent);
                            }
                            // Logged for every private-message click, with the hour of the click.
                            EventTracker.logEventWithParams("NotiOrganizer_ToggleClick",
                                    new String[]{"ToggleName", "PrivateMsg", "HourOfClickTime_Private"
                                            , "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)});
                            break;
                    }
                }
            }
        }
    }


    /**
     * 改变背景颜色
     * 改变背景drawable的颜色filter
     *
     * @param colorId int
     */
    private void tintBackground(int colorId) {
        // Recolours the layout's background drawable in place; SRC_ATOP keeps the drawable's shape
        // and alpha and replaces its colour. The argument goes straight to setColorFilter as a
        // colour value, such as SecurityUtil.getLevelColor returns.
        Drawable d = backgroundLayout.getBackground();

        d.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sets the card's title, subtitle, background tint and MainShow status event from
     * SecurityUtil.getSecurityLevel(). Levels 0, 10, 20 and 100 each have their own branch; any
     * other level leaves the card as it was. Runs from onResume and on virus-app content changes.
     */
    private void refreshStatusCard() {
        CharSequence desc = "";
        int level = SecurityUtil.getSecurityLevel();
        switch (level) {
            case 0: // 安全的
                statusTitleText.setText(getString(R.string.rh));
                statusSubtitleText.setVisibility(View.VISIBLE);
                try {
                    // Flag 0 asks only for basic package info; firstInstallTime is all that is
                    // read.
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    long passingTime = System.currentTimeMillis() - pi.firstInstallTime;
                    // 172800000 ms is two days. Beyond that the subtitle counts days since
                    // install, whole days plus one; for example 2.5 days gives 2 + 1 = 3.
                    if (passingTime > 172800000L) {
                        String dayDesc = getString(R.string.ri, (int) (passingTime / 24l / 3600l / 1000l + 1));
                        desc = Html.fromHtml(dayDesc);
                    } else {
                        desc = SecurityUtil.getTimeSinceLastScan(this);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    desc = SecurityUtil.getTimeSinceLastScan(this);
                }

                statusSubtitleText.setText(desc);
                tintBackground(SecurityUtil.getLevelColor(0, this));
                EventTracker.logEventWithParams("MainShow", true, new String[]{"Status", "safe"});
                break;
            case 10:
                statusTitleText.setText(getString(R.string.a_m));
                statusSubtitleText.setVisibility(View.VISIBLE);
                // Elapsed time since the last scan, as ScanUtils records it.
                long difference = System.currentTimeMillis() - ScanUtils.getLastScanTime(this);
                String dayDesc;
                // 259200000 ms is three days. Older scans show a day count, whole days plus one,
                // so 4.2 days gives 5; newer scans show a fixed string.
                if (difference > 259200000L) {
                    long day = difference / 24l / 3600l / 1000l + 1;
                    dayDesc = getString(R.string.a9m, day);
                } else {
                    dayDesc = getString(R.string.a9n);
                }
                desc = dayDesc;
                statusSubtitleText.setText(desc);
                tintBackground(SecurityUtil.getLevelColor(10, this));
                EventTracker.logEventWithParams("MainShow", true, new String[]{"Status", "update"});
                break;
            case 20:
                // Issue count for the subtitle.
                int num = SecurityUtil.getIssueCount();
                statusTitleText.setText(getString(R.string.re));
                statusSubtitleText.setVisibility(View.VISIBLE);
                // Exactly one issue uses singular wording; any other count, including 0, uses the
                // formatted plural string.
                if (num == 1) {
                    desc = getString(R.string.rf);
                    statusSubtitleText.setText(desc);
                } else {
                    desc = getString(R.string.rg, num);
                    statusSubtitleText.setText(desc);
                }


                tintBackground(SecurityUtil.getLevelColor(20, this));
                EventTracker.logEventWithParams("MainShow", true, new String[]{"Status", "issue"});
                break;
            case 100:
                // The danger level reuses the issue title; only the subtitle, tint and event
                // differ.
                statusTitleText.setText(getString(R.string.re));

                statusSubtitleText.setVisibility(View.VISIBLE);
                desc = getString(R.string.a9o);
                statusSubtitleText.setText(desc);

                tintBackground(SecurityUtil.getLevelColor(100, this));
                EventTracker.logEventWithParams("MainShow", true, new String[]{"Status", "danger"});
                break;
        }

    }

    // tint status bar
    @Override
    protected final void tintStatusBarFromToolbar() {
        // Transparent status bar and full-screen layout need KitKat or later; the content root is
        // then padded by the status bar height so its top is not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparentStatus(this);
            StatusBarUtils.setFullScreenLayout(MainActivity.this);
            findViewById(R.id.a1a).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

    }

    /**
     * Back handling in order: an open drawer closes; a press inside the confirmation window exits;
     * otherwise the questionnaire dialog, back-launcher content or the tap-again toast is shown.
     * PREF_KEY_APP_EXIT_TIME counts exits and questionnaire views against the remote
     * ExitTimesShowDialog threshold.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            PreferenceStore mainPrefs = PreferenceStore.open(this, "optimizer_main");
            int exitTime = mainPrefs.getInt("PREF_KEY_APP_EXIT_TIME", 0);
            if (exitConfirmPending) {
                // The exit counter stops growing once it exceeds ExitTimesShowDialog; with a
                // threshold of 3 it stops at 4.
                if (exitTime <= RemoteConfig.getInt(new String[]{
                        "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog"})) {

                    mainPrefs.putInt("PREF_KEY_APP_EXIT_TIME", ++exitTime);
                }
                // Exit content lookup here only sets hasExitContent, which decides whether the
                // one-time leave toast appears.
                MainExitPlacement mainExitPlacement = MainExitPlacement.SingletonHolder.getInstance();
                boolean hasExitContent;
                MainExitCallback unconditionalContent = mainExitPlacement.placements.getValidUnconditionalContent2();
                if (unconditionalContent != null) {
                    new StringBuilder("MainExitPlacement tryToShowContent() succeed. content is unconditional content:")
                            .append(unconditionalContent.getKey());
                    hasExitContent = true;
                } else {
                    MainExitCallback normalContent = mainExitPlacement.placements.getValidNormalContent2();
                    if (normalContent == null) {
                        hasExitContent = false;
                    } else {
                        new StringBuilder("MainExitPlacement tryToShowContent() succeed. content is normal content:")
                                .append(normalContent.getKey());
                        hasExitContent = true;
                    }
                }
                if (!hasExitContent) {
                    PreferenceStore guidePref = PreferenceStore.open(AppContext.get(), "optimizer_guide");
                    // The leave hint toast appears at most once, tracked in the optimizer_guide
                    // store.
                    if (!guidePref.getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                        ToastUtils.showToast(AppContext.get().getString(R.string.kp));
                        guidePref.putBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", true);
                    }

                }
                super.onBackPressed();
                finish();
            } else {
                // The questionnaire appears on the press whose next count equals
                // ExitTimesShowDialog while WhetherShow is enabled; with a threshold of 3 and 2
                // stored exits it shows. Showing it increments the counter, so the same count does
                // not trigger it again.
                if (exitTime + 1 == RemoteConfig.getInt(new String[]{
                        "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog"}) &&
                        RemoteConfig.isEnabled("Application", "Questionnaire", "UsingQuestionnaire", "WhetherShow")) {

                    QuestionnaireDialog d = new QuestionnaireDialog(this);
                    d.listener = new QuestionnaireDialog.ConfirmListener() {
                        @Override
                        public final void onConfirm() {
                            // The remote WebAddress is parsed and opened with ACTION_VIEW, so the
                            // system picks the handling app.
                            String url = RemoteConfig.getString(new String[]{
                                    "Application", "Questionnaire", "UsingQuestionnaire", "WebAddress"});
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }
                    };
                    showDialog(d);
                    mainPrefs.putInt("PREF_KEY_APP_EXIT_TIME", ++exitTime);

                    EventTracker.logEvent("QuestionnaireAlert_Viewed");
                } else {
                    // Back-launcher content: non-null unconditional content always shows. Normal
                    // content needs a TimeIntervalInMins gap since the last show (default 60
                    // minutes, 3600000 ms), no content already shown by this placement instance,
                    // and PlacementLimiter approval.
                    MainBackLauncherPlacement backLauncherPlacement = MainBackLauncherPlacement.SingletonHolder.getInstance();
                    EventTracker.logEvent("MainPage_Back_Clicked");
                    boolean shownBackLauncherContent;
                    PlacementCallback unconditionalContent = backLauncherPlacement.placements.getValidUnconditionalContent2();
                    if (unconditionalContent != null) {
                        new StringBuilder("MainBackLauncherPlacement tryToShowContent() succeed. content is unconditional content:")
                                .append(unconditionalContent.getKey());
                        unconditionalContent.show(this);
                        // sessionActive blocks further normal back-launcher content from this
                        // placement instance.
                        backLauncherPlacement.sessionActive = true;
                        MainBackLauncherPlacement.markPlacementShown();
                        shownBackLauncherContent = true;
                    } else {
                        long lastShowTime = PreferenceStore.open(AppContext.get(), "optimizer_main_back_launcher_placement")
                                .getLong("PREF_KEY_LAST_SHOW_PLACEMENT_TIME", 0L);
                        boolean placementAvailable = System.currentTimeMillis() - lastShowTime > (long) (RemoteConfig.getFloat(60.0F,
                                new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher",
                                        "TimeIntervalInMins"}) * 60.0F * 1000.0F)
                                && !backLauncherPlacement.sessionActive
                                && PlacementLimiter.SingletonHolder.getInstance().canShowPlacement();
                        if (!placementAvailable) {
                            shownBackLauncherContent = false;
                        } else {
                            PlacementCallback normalContent = backLauncherPlacement.placements.getValidNormalContent2();
                            if (normalContent == null) {
                                shownBackLauncherContent = false;
                            } else {
                                normalContent.show(this);
                                MainBackLauncherPlacement.markPlacementShown();
                                new StringBuilder("MainBackLauncherPlacement tryToShowContent() succeed. content is normal content:")
                                        .append(normalContent.getKey());
                                backLauncherPlacement.sessionActive = true;
                                shownBackLauncherContent = true;
                            }
                        }
                    }
                    // Only when no content was shown does the press arm the exit confirmation, so
                    // showing content never counts as the first half of a double press.
                    if (!shownBackLauncherContent) {

                        exitConfirmPending = true;
                        // A failing toast is caught and printed so the reset is still scheduled
                        // and the flag cannot stay set.
                        try {
                            Toast.makeText(getApplicationContext(), R.string.aa7, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted on contentLayout, not mainHandler, so onPause's
                        // removeCallbacksAndMessages does not cancel this reset; after 3000 ms the
                        // next press starts over.
                        contentLayout.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                exitConfirmPending = false;
                            }
                        }, 3000);

                        EventTracker.logEvent("Toast_TapAgainExit_Viewed");
                    }
                }
            }
        }
    }

    /**
     * Builds views and click handlers, queues the side-bar inflation, sets up toolbar and drawer,
     * then handles the launch intent and registers the listener and observer that onDestroy
     * removes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bq);

        getWindow().setBackgroundDrawable(null);

        // Binds the main shortcut buttons under the content root.
        new MainShortcutBinder(this, findViewById(R.id.a1a));

        backgroundLayout = (RelativeLayout) findViewById(R.id.acg);
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Each main-screen click tags the current intent with the MainPage origin before
                // navigating.
                getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                // Card tap: with no scan yet it opens the scan; with issues it opens the result
                // list; otherwise a security done page.
                if (!ScanUtils.hasDoneScan(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, SecurityScanActivity.class));
                } else {
                    if (SecurityUtil.getIssueCount() > 0) {
                        Intent it = new Intent(MainActivity.this, ScanResultActivity.class);
                        it.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
                        // The extra carries the negation of ScanUtils.isFirstScan; the ternary
                        // adds nothing beyond that.
                        it.putExtra("EXTRA_KEY_IS_FIRST_SCAN",
                                !ScanUtils.isFirstScan(AppContext.get()) ?
                                        true : false);
                        startActivity(it);
                    } else {
                        DonePageLauncher.launch(MainActivity.this,
                                "Security",
                                getString(R.string.a4n),
                                getString(R.string.a3f),
                                getString(R.string.a3c)
                        );
                    }

                }

            }
        });
        statusTitleText = (TextView) findViewById(R.id.ms);
        statusSubtitleText = (TextView) findViewById(R.id.ajs);

        // The organizer button is made visible and wired only on API 18 and later; on older
        // versions it keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.a4_).setVisibility(View.VISIBLE);
            findViewById(R.id.a4_).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                    NotificationUtils.openAccessPage(MainActivity.this);
                    EventTracker.logEvent("Main_BtinNotiOrganizer_Clicked");

                }
            });
        }
        findViewById(R.id.dc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the lock home when app lock is enabled, otherwise the security issue list
                // marked as entered from the side bar.
                if (AppLockManager.isAppLockEnabled()) {
                    startActivity(new Intent(MainActivity.this, AppLockHomeActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, SecurityIssueListActivity.class)
                            .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SIDE_BAR"));
                }
                EventTracker.logEvent("Main_BtnAppLock_Clicked");
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.qs);
        contentLayout = (RelativeLayout) findViewById(R.id.a1a);
        // Content root colour is set in code here, replacing whatever the layout declared.
        contentLayout.setBackgroundColor(getResources().getColor(R.color.fi));

        sideBarPresenter = new FeatureListPresenter(this);
        // The adapter starts empty; real items are assigned once the side bar finishes inflating.
        sideBarAdapter = new FeatureListAdapter(this, new ArrayList<FeatureListAdapter.FeatureItem>());
        AsyncInflater asyncInflater = new AsyncInflater(this);
        ViewGroup sideBarContainer = (ViewGroup) findViewById(R.id.a0g);
        AsyncInflater.InflateCallback inflateCallback = new AsyncInflater.InflateCallback() {
            @Override
            public final void onInflateFinished(View view, ViewGroup parent) {
                // Runs once the side-bar layout is inflated: it fills the adapter, adds a header
                // and attaches the view. Until then the drawer container is empty and no item
                // clicks are handled.
                sideBarAdapter.items = sideBarPresenter.getItems();
                ListView sidebar = (ListView) view.findViewById(R.id.a0f);
                View headerView = LayoutInflater.from(MainActivity.this).inflate(R.layout.kp, sidebar, false);
                // Non-English locales get a bold sans-serif header name.
                boolean isEnglish = "en".equals(LocaleUtils.getLanguage2());
                if (!isEnglish) {
                    TextView nameText = (TextView) headerView.findViewById(R.id.a20);
                    nameText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                }
                ((ImageView) headerView.findViewById(R.id.ahd)).setBackgroundDrawable(VectorDrawableCompat.create(getResources(), R.drawable.sb, null));
                // The header is added before setAdapter, as older ListView versions require, and
                // is not selectable, so list positions are shifted by one.
                sidebar.addHeaderView(headerView, null, false);
                sidebar.setAdapter(sideBarAdapter);
                sidebar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                                  long id) {
                        // The tap is only recorded here; its action runs in onDrawerClosed once
                        // the drawer finishes closing.
                        EventTracker.logEventWithParams("SideBar_SetItems_Location_Clicked", new String[]{"Location Number", String.valueOf(position)});

                        selectedSideBarPosition = position;
                        hasPendingSideBarSelection = true;
                        drawerLayout.closeDrawers();
                    }
                });
                parent.addView(view);
            }
        };
        // Reuses a pooled request when one is available, otherwise allocates one; the filled
        // request names the layout, parent and callback and is queued on the inflate thread.
        AsyncInflater.InflateRequest inflateRequest = asyncInflater.inflateThread.requestPool.acquire();
        if (inflateRequest == null) {
            inflateRequest = new AsyncInflater.InflateRequest();
        }
        inflateRequest.inflater = asyncInflater;
        inflateRequest.resid = R.layout.ke;
        inflateRequest.parent = sideBarContainer;
        inflateRequest.callback = inflateCallback;
        AsyncInflater.InflateThread inflateThread = asyncInflater.inflateThread;
        // An interrupted put becomes a RuntimeException, so onCreate fails instead of leaving the
        // side bar silently empty.
        try {
            inflateThread.requestQueue.put(inflateRequest);
        } catch (InterruptedException e) {
            throw new RuntimeException("Failed to enqueue async inflate request", e);
        }
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle keeps the toolbar navigation state in step with the drawer; the navigation
        // icon is then replaced with a vector drawable.
        final DrawerToggleHelper drawerToggleHelper = new DrawerToggleHelper(this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(drawerToggleHelper);
        drawerToggleHelper.syncState();
        toolbar.setLogo(VectorDrawableCompat.create(getResources(), R.drawable.az, null));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.y6, null));
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public final void onDrawerOpened(View drawerView) {

            }

            @Override
            public final void onDrawerClosed(View drawerView) {
                // Runs the tapped action only after the drawer has fully closed; position 0 is the
                // header and is ignored.
                if (hasPendingSideBarSelection
                        && selectedSideBarPosition > 0 // position =  0 is header
                        ) {
                    List items = sideBarPresenter.getItems();
                    // Index shifted by one for the header; items come from the presenter, which
                    // holds what the adapter shows.
                    FeatureListAdapter.FeatureItem selectedItem = (FeatureListAdapter.FeatureItem) items.get(selectedSideBarPosition - 1);
                    // Item id 2 sets the persistent app-lock-clicked flag the first time it is
                    // chosen.
                    if (selectedItem.id == 2) {
                        PreferenceStore prefs = PreferenceStore.open(MainActivity.this, "optimizer_main");
                        if (!prefs.getBoolean("PREF_KEY_MAIN_APP_LOCK_ICON_CLICKED", false)) {
                            prefs.putBoolean("PREF_KEY_MAIN_APP_LOCK_ICON_CLICKED", true);
                        }
                    }
                    // handleItemClick returns true when an item's dot or badge changed, which
                    // needs the adapter refresh.
                    boolean isDotOrBadgeUpdated = sideBarPresenter.handleItemClick(selectedSideBarPosition - 1);
                    if (isDotOrBadgeUpdated) {
                        sideBarAdapter.items = sideBarPresenter.getItems();
                        sideBarAdapter.notifyDataSetChanged();
                    }
                    hasPendingSideBarSelection = false;
                }
            }
        });
        // Routing runs after all views and the drawer are set up, since it may start activities or
        // show placement content.
        handleIntent(getIntent());

        AdConfig adConfig = AdConfig.getInstance();
        // The shared listener list is locked while changed; the contains check stops duplicate
        // registration.
        synchronized (adConfig.listeners) {
            if (!adConfig.listeners.contains(placementStateListener)) {
                adConfig.listeners.add(placementStateListener);
            }
        }

        // Changes under the virus-app URI refresh the status card through virusAppObserver on
        // mainHandler.
        getContentResolver().registerContentObserver(ScanUtils.getUri(this, "PATH_VIRUS_APP"),
                false, virusAppObserver);
    }

    @Override
    protected void onDestroy() {
        // Removes both registrations from onCreate so neither callback reaches this activity after
        // destruction.
        super.onDestroy();
        AdConfig adConfig = AdConfig.getInstance();
        synchronized (adConfig.listeners) {
            adConfig.listeners.remove(placementStateListener);
        }
        if (virusAppObserver != null) {
            getContentResolver().unregisterContentObserver(virusAppObserver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the existing instance go through the same routing as onCreate.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending mainHandler work, including the delayed shortcut runnable, so the
        // shortcut is only requested if the activity stays resumed for 2.5 seconds.
        mainHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Refreshes the card, then shows at most one item in priority order: the upgrade alert, then
     * done-back content for an active session. If nothing was shown and EnterAppActivity is not
     * marked shown, a launcher shortcut request is posted after 2500 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshStatusCard();

        boolean shownPlacementContent = false;
        if (UpgradeAlert.shouldShowUpgradeAlert()) {

            View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.f4, null);
            TextView titleTextView = (TextView) v.findViewById(R.id.aon);
            TextView contentTextView = (TextView) v.findViewById(R.id.aom);

            AlertDialogCompat.AlertDialogCompatBuilder builder = new AlertDialogCompat.AlertDialogCompatBuilder(this);
            builder.setView(v);
            titleTextView.setText(LocaleUtils.getLocalizedString(LocaleUtils.getLanguage2(), LocaleUtils.getCountry2(),
                    "Application", "UpgradeAlert", "UpgradeCopy", "Title"));
            contentTextView.setText(LocaleUtils.getLocalizedString(LocaleUtils.getLanguage2(), LocaleUtils.getCountry2(),
                    "Application", "UpgradeAlert", "UpgradeCopy", "Message"));
            UpgradeUpdateListener updateListener = new UpgradeUpdateListener();
            builder.params.positiveButtonText = builder.params.context.getText(R.string.aau);
            builder.params.positiveButtonListener = updateListener;
            UpgradeDismissListener dismissListener = new UpgradeDismissListener();
            builder.params.negativeButtonText = builder.params.context.getText(R.string.t8);
            builder.params.negativeButtonListener = dismissListener;
            AlertDialogCompat upgradeDialog = builder.build();
            upgradeDialog.setOnShowListener(new UpgradeShowListener());
            // Touching outside does not dismiss the upgrade dialog; only its buttons do.
            upgradeDialog.setCanceledOnTouchOutside(false);
            showDialog(upgradeDialog);

            // Counts as shown content, so the shortcut request is skipped on this resume.
            shownPlacementContent = true;
        } else if (SessionState.getInstance().active) {
            DoneBackMainContentHolder doneBackMainPlacement = DoneBackMainContentHolder.SingletonHolder.getInstance();
            String tag = SessionState.getInstance().tag;
            RuleSelector<ContentCreator> contentHolder = doneBackMainPlacement.creators;
            new StringBuilder("DoneBackMainContentHolder: getValidUnconditionalContent() insideTheseContentList:")
                    .append((Object) null);
            // Default weights pick unconditional content for the session tag, which skips the
            // limiter and count rules.
            ContentCreator unconditionalContent = contentHolder.select(contentHolder.getDefaultWeights(), tag);
            if (unconditionalContent != null) {
                new StringBuilder("DoneBackMainPlacement tryToShowContent() succeed. content is unconditional content:")
                        .append(unconditionalContent.getKey());
                unconditionalContent.show(this);
                shownPlacementContent = true;
            } else {
                boolean placementAllowed = PlacementLimiter.SingletonHolder.getInstance().canShowPlacement();
                // Same count rule as the app-launch check, with defaults 6 and 10: counts 6, 16
                // and 26 qualify, while 11 gives (11 - 6) % 10 = 5 and does not.
                int enterDoneCount = PreferenceStore.open(AppContext.get(), "optimizer_done_back_main_placement")
                        .getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
                int interval = RemoteConfig.getInt(10,
                        new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Tolerance"});
                int initialValue = RemoteConfig.getInt(6,
                        new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain",
                                "InitialValue"});
                boolean enterDoneCountSatisfied;
                if (interval <= 0) {
                    enterDoneCountSatisfied = enterDoneCount == initialValue;
                } else if (interval == 1) {
                    enterDoneCountSatisfied = enterDoneCount >= initialValue;
                } else {
                    enterDoneCountSatisfied = (enterDoneCount - initialValue) % interval == 0 && enterDoneCount >= initialValue;
                }
                if (!enterDoneCountSatisfied) {
                    new StringBuilder("DoneBackMainPlacement isPlacementAvailable() false because enter done count is not satisfied. enterDoneCount=")
                            .append(enterDoneCount).append(" initialValue=").append(initialValue).append(" interval=").append(interval);
                }
                // Both the global limiter and the done-page count must allow normal content; only
                // normal content calls recordShown.
                if (placementAllowed && enterDoneCountSatisfied) {
                    RuleSelector<ContentCreator> normalContentHolder = doneBackMainPlacement.creators;
                    new StringBuilder("DoneBackMainContentHolder: getValidNormalContent() insideTheseContentList:")
                            .append((Object) null);
                    // Priority weights pick normal content for the same session tag.
                    ContentCreator normalContent = normalContentHolder.select(normalContentHolder.getPriorityWeights(), tag);
                    if (normalContent != null) {
                        normalContent.show(this);
                        PlacementLimiter.SingletonHolder.getInstance().recordShown();
                        new StringBuilder("DoneBackMainPlacement tryToShowContent() succeed. content is normal content:")
                                .append(normalContent.getKey());
                        shownPlacementContent = true;
                    }
                }
            }
        }
        // Cleared whatever the outcome, so done-back content is not tried again until the session
        // is flagged active again.
        SessionState.getInstance().active = false;
        // Any ad overlay is hidden on every resume.
        AdOverlayManager.getInstance().hideAd();

        // Requested only when nothing else was shown and EnterAppActivity has not been marked
        // shown; markShown in the runnable stops repeats.
        if (!shownPlacementContent && !EnterAppActivity.isShown()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Context context = MainActivity.this;
                    // The shortcut target is a launcher-style MAIN intent for EnterAppActivity.
                    Intent enterActivity = new Intent(Intent.ACTION_MAIN);
                    enterActivity.setClass(context, EnterAppActivity.class);
                    enterActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                    // API 26 and later use a pinned shortcut through ShortcutHelper; older
                    // launchers get the INSTALL_SHORTCUT broadcast with duplicate set to false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ShortcutHelper.addPinnedShortcut(context, "main_launch_shortcut_id",
                                R.mipmap.ic_launcher, context.getString(R.string.c4), enterActivity);
                    } else {
                        Intent i = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        i.putExtra("duplicate", false);
                        i.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.c4));
                        i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context,
                                R.mipmap.ic_launcher));
                        i.putExtra(Intent.EXTRA_SHORTCUT_INTENT, enterActivity);
                        context.sendBroadcast(i);
                    }
                    EnterAppActivity.markShown();
                }
            }, 2500);
        }

    }
}
