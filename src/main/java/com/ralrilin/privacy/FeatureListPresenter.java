/*
 * Builds and drives the side bar feature list shown in a DialogActivity. The constructor fills
 * items once through buildItems, which chooses entries by subscription state, lite-user status, an
 * AutopilotConfig switch, call-assistant support and Android version, and takes each entry's icon
 * and title from the maps keyed by feature id. handleItemClick maps a clicked position back to
 * items, opens that feature's screen or dialog, and then records in the "optimizer_main"
 * preferences that its red dot or red text was seen. getItems returns a copy of the list that
 * holds the same FeatureItem objects, so flags cleared on a click show in an adapter built from
 * that copy.
 */
package com.ralrilin.privacy;

import android.os.Build;

import com.ralrilin.privacy.FeatureListAdapter.FeatureItem;

import android.content.Intent;

import com.bridazo.test.main.AboutActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.callassistant.CallAssistantActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.gameboost.GameBoostActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingHelper;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;
import com.bridazo.test.module.safebrowsing.StartBrowsingActivity;
import com.bridazo.test.module.setting.SettingActivity;

import net.vallara.autopilot.AutopilotConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeatureListPresenter {
    /**
     * Activity that owns the list; it is the context for preferences and strings and the starting
     * point for every screen or dialog opened from here.
     */
    public DialogActivity host;
    /**
     * Icon drawable per feature id. The ids here are 1, 2, 7, 8, 10 to 14 and 16 to 23, and
     * buildItems asks only for these ids; a missing id would make intValue() throw on null.
     */
    private Map<Integer, Integer> iconResources = new HashMap<Integer, Integer>() {
        {
            put(Integer.valueOf(1), Integer.valueOf(R.drawable.nh));
            put(Integer.valueOf(2), Integer.valueOf(R.drawable.aw));
            put(Integer.valueOf(7), Integer.valueOf(R.drawable.el));
            put(Integer.valueOf(8), Integer.valueOf(R.drawable.ba));
            put(Integer.valueOf(10), Integer.valueOf(R.drawable.nt));
            put(Integer.valueOf(11), Integer.valueOf(R.drawable.e3));
            put(Integer.valueOf(12), Integer.valueOf(R.drawable.yq));
            put(Integer.valueOf(13), Integer.valueOf(R.drawable.eh));
            put(Integer.valueOf(14), Integer.valueOf(R.drawable.p9));
            put(Integer.valueOf(16), Integer.valueOf(R.drawable.a_));
            put(Integer.valueOf(17), Integer.valueOf(R.drawable.sf));
            put(Integer.valueOf(18), Integer.valueOf(R.drawable.sg));
            put(Integer.valueOf(19), Integer.valueOf(R.drawable.xn));
            put(Integer.valueOf(20), Integer.valueOf(R.drawable.se));
            put(Integer.valueOf(21), Integer.valueOf(R.drawable.sc));
            put(Integer.valueOf(22), Integer.valueOf(R.drawable.ax));
            put(Integer.valueOf(23), Integer.valueOf(R.drawable.n6));
        }
    };
    /**
     * Filled only in the constructor, so a later change in lite status or subscription shows up
     * only in a new presenter.
     */
    public List<FeatureItem> items = new ArrayList();
    /**
     * Preference key per feature id, set to true once an item shown in red text is clicked;
     * handleItemClick uses it only for highlighted items.
     */
    public Map<Integer, String> redColorPrefKeys = new HashMap<Integer, String>() {
        {
            put(Integer.valueOf(1), "PREF_KEY_REMOVE_ADS_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(2), "PREF_KEY_APP_LOCKER_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(7), "PREF_KEY_GAME_BOOST_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(8), "PREF_KEY_BATTERY_SAVER_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(10), "PREF_KEY_SCAN_FILES_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(11), "PREF_KEY_DATA_MONITOR_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(12), "PREF_KEY_WHO_STEAL_MY_DATA_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(13), "PREF_KEY_FEED_BACK_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(14), "PREF_KEY_SETTINGS_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(16), "PREF_KEY_ABOUT_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(17), "PREF_KEY_WIFI_BOOST_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(18), "PREF_KEY_WIFI_SPEED_TEST_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(19), "PREF_KEY_CALL_ASSISTANT_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(21), "PREF_KEY_CLIPBOARD_MANAGER_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(20), "PREF_KEY_SAFE_BROWSING_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(22), "PREF_KEY_APP_MANAGEMENT_TEXT_RED_COLOR_CLICKED");
            put(Integer.valueOf(23), "PREF_KEY_PRIVATE_MESSAGE_TEXT_RED_COLOR_CLICKED");
        }
    };
    /**
     * Title per feature id, held as Object so that an entry may be a string resource id or a ready
     * String; toText resolves either kind.
     */
    public Map<Integer, Object> titleResources = new HashMap<Integer, Object>() {
        {
            put(Integer.valueOf(1), Integer.valueOf(R.string.a8b));
            put(Integer.valueOf(2), Integer.valueOf(R.string.a81));
            put(Integer.valueOf(7), Integer.valueOf(R.string.a87));
            put(Integer.valueOf(8), Integer.valueOf(R.string.a82));
            put(Integer.valueOf(10), Integer.valueOf(R.string.so));
            put(Integer.valueOf(11), Integer.valueOf(R.string.a84));
            put(Integer.valueOf(12), Integer.valueOf(R.string.a85));
            put(Integer.valueOf(13), Integer.valueOf(R.string.a86));
            put(Integer.valueOf(14), Integer.valueOf(R.string.a8d));
            put(Integer.valueOf(16), Integer.valueOf(R.string.a80));
            put(Integer.valueOf(17), Integer.valueOf(R.string.acn));
            put(Integer.valueOf(18), Integer.valueOf(R.string.a8e));
            put(Integer.valueOf(19), Integer.valueOf(R.string.sm));
            put(Integer.valueOf(20), Integer.valueOf(R.string.a8c));
            put(Integer.valueOf(21), Integer.valueOf(R.string.a83));
            put(Integer.valueOf(22), Integer.valueOf(R.string.y2));
            put(Integer.valueOf(23), Integer.valueOf(R.string.u9));
        }
    };
    /**
     * Preference key per feature id, set to true once a click clears the item's badge; buildItems
     * reads the keys for ids 2 and 21 to decide whether those entries start with a badge.
     */
    public Map<Integer, String> redDotPrefKeys = new HashMap<Integer, String>() {
        {
            put(Integer.valueOf(1), "PREF_KEY_REMOVE_ADS_RED_DOT_CLICKED");
            put(Integer.valueOf(2), "PREF_KEY_APP_LOCKER_RED_DOT_CLICKED");
            put(Integer.valueOf(7), "PREF_KEY_GAME_BOOST_RED_DOT_CLICKED");
            put(Integer.valueOf(8), "PREF_KEY_BATTERY_SAVER_RED_DOT_CLICKED");
            put(Integer.valueOf(10), "PREF_KEY_SCAN_FILES_RED_DOT_CLICKED");
            put(Integer.valueOf(11), "PREF_KEY_DATA_MONITOR_RED_DOT_CLICKED");
            put(Integer.valueOf(12), "PREF_KEY_WHO_STEAL_MY_DATA_RED_DOT_CLICKED");
            put(Integer.valueOf(13), "PREF_KEY_FEED_BACK_RED_DOT_CLICKED");
            put(Integer.valueOf(14), "PREF_KEY_SETTINGS_RED_DOT_CLICKED");
            put(Integer.valueOf(16), "PREF_KEY_ABOUT_RED_DOT_CLICKED");
            put(Integer.valueOf(17), "PREF_KEY_WIFI_BOOST_RED_DOT_CLICKED");
            put(Integer.valueOf(18), "PREF_KEY_WIFI_SPEED_TEST_RED_DOT_CLICKED");
            put(Integer.valueOf(19), "PREF_KEY_CALL_ASSISTANT_RED_DOT_CLICKED");
            put(Integer.valueOf(21), "PREF_KEY_CLIPBOARD_MANAGER_RED_DOT_CLICKED");
            put(Integer.valueOf(20), "PREF_KEY_SAFE_BROWSING_RED_DOT_CLICKED");
            put(Integer.valueOf(22), "PREF_KEY_APP_MANAGEMENT_RED_DOT_CLICKED");
            put(Integer.valueOf(23), "PREF_KEY_ABOUT_RED_DOT_CLICKED");
        }
    };

    public FeatureListPresenter(DialogActivity dialogActivity) {
        this.host = dialogActivity;
        // The list is built before any click can arrive, so the positions getItems reports are the
        // same ones handleItemClick looks up.
        this.items.addAll(buildItems());
    }

    public final List<FeatureItem> getItems() {
        // Shallow copy: callers may reorder or trim it without touching items, but each
        // FeatureItem in it is the presenter's own object.
        return new ArrayList(this.items);
    }

    /**
     * Used by the feedback entry: shows a rating dialog for the given app name through the host.
     */
    public final void openFeature(String appName) {
        RateAppDialog rateAppDialog = new RateAppDialog(this.host, appName);
        this.host.showDialog(rateAppDialog);
    }

    // Entries unavailable to lite users or on newer Android versions are left out.
    public final List<FeatureItem> buildItems() {
        List<FeatureItem> arrayList = new ArrayList();
        // This is the same preference file that handleItemClick writes to, so badges cleared there
        // stay cleared on the next build.
        PreferenceStore open = PreferenceStore.open(this.host, "optimizer_main");
        StringBuilder stringBuilder = new StringBuilder("SupportIAPService = ");
        RemoveAdsManager.getInstance();
        stringBuilder.append(RemoveAdsManager.checkSubscriptionState());
        StringBuilder subscriptionsBuilder = new StringBuilder("SupportSubscriptions = ");
        RemoveAdsManager.getInstance();
        subscriptionsBuilder.append(RemoveAdsManager.isSubscribed());
        RemoveAdsManager.getInstance();
        // The remove-ads entry appears only when checkSubscriptionState and isSubscribed are both
        // true and remove-ads has not been bought yet; when present it is the first entry.
        if (RemoveAdsManager.checkSubscriptionState()) {
            RemoveAdsManager.getInstance();
            if (RemoveAdsManager.isSubscribed()) {
                RemoveAdsManager.getInstance();
                if (!RemoveAdsManager.isRemoveAdsPurchased()) {
                    arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(1)).intValue(), toText(this.titleResources.get(Integer.valueOf(1))), 1, false));
                }
            }
        }
        // The app-lock badge stays until either a click has cleared its red dot or the app-lock
        // guide has been viewed, which is stored in the separate "optimizer_app_lock_ui" file.
        boolean appLockBadge = !open.getBoolean(this.redDotPrefKeys.get(Integer.valueOf(2)), false)
                && !PreferenceStore.open(this.host, "optimizer_app_lock_ui").getBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", false);
        arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(2)).intValue(), toText(this.titleResources.get(Integer.valueOf(2))), 2, appLockBadge));
        // The clipboard entry needs a non-lite user and the AutopilotConfig main_switch, which
        // defaults to false; its badge is the inverse of its stored red-dot flag, so it shows
        // until first clicked.
        if (!LiteUserChecker.isLiteUser() && AutopilotConfig.getBoolean("topic-1519626954825-5", "main_switch", false)) {
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(21)).intValue(), toText(this.titleResources.get(Integer.valueOf(21))), 21, open.getBoolean(this.redDotPrefKeys.get(Integer.valueOf(21)), false) ^ true));
        }
        arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(17)).intValue(), toText(this.titleResources.get(Integer.valueOf(17))), 17, false));
        if (!LiteUserChecker.isLiteUser()) {
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(18)).intValue(), toText(this.titleResources.get(Integer.valueOf(18))), 18, false));
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(20)).intValue(), toText(this.titleResources.get(Integer.valueOf(20))), 20, false));
        }
        if (!LiteUserChecker.isLiteUser()) {
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(22)).intValue(), toText(this.titleResources.get(Integer.valueOf(22))), 22, false));
        }
        // The call-assistant entry is listed only where CallAssistantSupport reports support,
        // independent of lite status.
        if (CallAssistantSupport.isSupported()) {
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(19)).intValue(), toText(this.titleResources.get(Integer.valueOf(19))), 19, false));
        }
        arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(8)).intValue(), toText(this.titleResources.get(Integer.valueOf(8))), 8, false));
        if (!LiteUserChecker.isLiteUser()) {
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(10)).intValue(), toText(this.titleResources.get(Integer.valueOf(10))), 10, false));
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(7)).intValue(), toText(this.titleResources.get(Integer.valueOf(7))), 7, false));
        }
        // Ids 11 and 12 are listed only below Android 8.0 (API 26); on 8.0 and later both are left
        // out. Below 8.0, id 12 still shows for lite users while id 11 does not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!LiteUserChecker.isLiteUser()) {
                arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(11)).intValue(), toText(this.titleResources.get(Integer.valueOf(11))), 11, false));
            }
            arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(12)).intValue(), toText(this.titleResources.get(Integer.valueOf(12))), 12, false));
        }
        // The last four entries are added in every case, so the list always has at least 2, 17, 8,
        // 23, 13, 14 and 16 and ends in the same order.
        arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(23)).intValue(), toText(this.titleResources.get(Integer.valueOf(23))), 23, false));
        arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(13)).intValue(), toText(this.titleResources.get(Integer.valueOf(13))), 13, false));
        arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(14)).intValue(), toText(this.titleResources.get(Integer.valueOf(14))), 14, false));
        arrayList.add(new FeatureItem(this.iconResources.get(Integer.valueOf(16)).intValue(), toText(this.titleResources.get(Integer.valueOf(16))), 16, false));
        // Example: a lite user on Android 7.0 without call-assistant support gets ids 2, 17, 8,
        // 12, 23, 13, 14 and 16, eight entries; a non-lite user on Android 9 with no support, the
        // switch off and no subscription gets 2, 17, 18, 20, 22, 8, 10, 7, 23, 13, 14 and 16,
        // twelve entries.
        return arrayList;
    }

    /**
     * Integer values are treated as string resource ids; any other value is cast, so a String
     * passes through, null stays null, and any other type throws ClassCastException.
     */
    public static String toText(Object value) {
        if (value instanceof Integer) {
            return BitmapUtils.getString(((Integer) value).intValue());
        }
        return (String) value;
    }

    /**
     * Opens the page of the clicked side bar item (index into getItems()) and clears its red dot
     * or red text; true when a dot or text changed, so the list must be redrawn.
     */
    public final boolean handleItemClick(int index) {
        // The lookup uses the presenter's own list, so index must be a position in the order
        // getItems returned; an index out of range throws.
        FeatureItem item = this.items.get(index);
        // Ids without a case here, such as 11, open nothing, and the flag handling below still
        // runs for them.
        switch (item.id) {
            case 1:
                this.host.showDialog(new RemoveAdsDialog(this.host));
                break;
            case 2:
                NotificationRouter.openAppLockPage(this.host);
                break;
            case 7:
                this.host.startActivity(new Intent(this.host, GameBoostActivity.class));
                break;
            case 8:
                NotificationRouter.openNotificationPage(this.host);
                break;
            case 10:
                this.host.startActivity(new Intent(this.host, SecurityScanActivity.class));
                break;
            case 12:
                this.host.startActivity(new Intent(this.host, WhoStealDataActivity.class));
                break;
            case 13:
                openFeature(this.host.getString(R.string.app_name));
                break;
            case 14:
                this.host.startActivity(new Intent(this.host, SettingActivity.class));
                break;
            case 16:
                this.host.startActivity(new Intent(this.host, AboutActivity.class));
                break;
            case 17:
                NotificationRouter.openWifiBoostPage(this.host);
                break;
            case 18:
                this.host.startActivity(new Intent(this.host, WifiSpeedMonitorActivity.class));
                break;
            case 19:
                this.host.startActivity(new Intent(this.host, CallAssistantActivity.class));
                break;
            case 20:
                // The start page comes first until its button has been pressed once.
                this.host.startActivity(new Intent(this.host, SafeBrowsingHelper.isStartPageEnabled()
                        ? StartBrowsingActivity.class : SafeBrowsingMainPageActivity.class));
                break;
            case 21:
                this.host.startActivity(new Intent(this.host, ClipboardManagerActivity.class));
                break;
            case 22:
                this.host.startActivity(new Intent(this.host, AppManagerActivity.class));
                break;
            case 23:
                this.host.startActivity(new Intent(this.host, PrivateMessageActivity.class));
                break;
            default:
                break;
        }
        // Clearing both the field and the stored key makes the change show at once through the
        // shared FeatureItem and keeps the badge off when buildItems runs again.
        boolean updated = false;
        PreferenceStore prefs = PreferenceStore.open(this.host, "optimizer_main");
        if (item.badgeVisible) {
            prefs.putBoolean(this.redDotPrefKeys.get(item.id), true);
            item.badgeVisible = false;
            updated = true;
        }
        if (item.highlighted) {
            // Every item buildItems creates starts with highlighted false, so this branch runs
            // only for items marked red outside this class.
            prefs.putBoolean(this.redColorPrefKeys.get(item.id), true);
            item.highlighted = false;
            updated = true;
        }
        // Returns true only when a flag changed, so the caller redraws just when a row looks
        // different.
        return updated;
    }
}
