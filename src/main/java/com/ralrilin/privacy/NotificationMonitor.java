/*
 * Watches posted and removed status-bar notifications through NotificationOrganizerService and,
 * when notification records are enabled, cancels and stores notifications that carry text. The
 * constructor registers this object as both listener kinds, seeds unblockedPackages from a
 * provider call, then keeps that list current through a content observer, so both callbacks and
 * the observer share the list. Notifications from packages in the list are never cancelled; their
 * events only fire a change notification on a URI. Stored rows are written on a background thread,
 * and a rate-limited toast may be posted to the main thread after a cancellation.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(18)
public final class NotificationMonitor implements NotificationOrganizerService.OnNotificationRemovedListener,
        NotificationOrganizerService.OnNotificationPostedListener {
    /**
     * Shared static reference, volatile so a write from one thread is seen by reads on other
     * threads.
     */
    public static volatile NotificationMonitor instance;
    /**
     * Built without a Handler, so onChange runs on whichever thread delivers the change rather
     * than the main thread, while the listener callbacks may be reading the same list.
     */
    private ContentObserver appListObserver = new ContentObserver(null) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The current list replaces the known unblocked packages, including when it is empty.
            List<String> list = NotificationRecords.getUnblockedPackages();
            unblockedPackages.clear();
            unblockedPackages.addAll(list);
        }
    };
    /**
     * Packages whose notifications are left in place; a CopyOnWriteArrayList, so each contains()
     * in the callbacks iterates a snapshot even while the observer rewrites the contents.
     */
    List<String> unblockedPackages = new CopyOnWriteArrayList<>();

    /**
     * All setup runs only on API 18 and above; on older releases the object keeps an empty list
     * and registers nothing.
     */
    public NotificationMonitor() {
        if (Build.VERSION.SDK_INT >= 18) {
            NotificationServiceRestarter.restartNotificationService();
            NotificationOrganizerService.addOnNotificationRemovedListener(this);
            NotificationOrganizerService.addOnNotificationPostedListener(this);
            // Initial snapshot of unblocked packages; a null Bundle leaves the list empty until
            // the observer first fires.
            final Bundle call = ProviderCaller.call(NotificationRecords.getBaseUri(AppContext.get()),
                    "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
            if (call != null) {
                this.unblockedPackages.clear();
                this.unblockedPackages.addAll(call.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST"));
            }
            // notifyForDescendants is true, so changes to any child URI of the unblocked-apps URI
            // also refresh the list.
            AppContext.get().getContentResolver().registerContentObserver(NotificationRecords.getUnblockedAppsUri(AppContext.get()), true,
                    this.appListObserver);
            // Purge stored notifications older than 3650 days in the background
            final Thread thread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        AppContext.get().getContentResolver()
                                .delete(NotificationRecords.getNotificationsUri(AppContext.get()), "post_time<?",
                                        new String[]{String.valueOf(TimeUtils.getMillisDaysAgo(3650))});
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            });
            // The purge runs at the lowest thread priority, and the constructor goes on without
            // waiting for it.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            // Migration runs synchronously on the constructing thread, and only when records are
            // enabled.
            if (NotificationRecords.isEnabled()) {
                NotificationRecords.migrate();
            }
            // The package-removed receiver is registered at runtime only on API 26 and above; the
            // package data scheme is needed for that action to match, because its intents carry
            // package: URIs.
            if (Build.VERSION.SDK_INT >= 26) {
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addDataScheme("package");
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                AppContext.get().registerReceiver(new PackageRemovedReceiver(), intentFilter);
            }
        }
    }

    /**
     * Only removals from unblocked packages matter here; they fire a change on the AppListUris
     * URI, and all other removals are ignored.
     */
    @Override
    public final void onNotificationRemoved(final StatusBarNotification statusBarNotification) {
        if (!TextUtils.isEmpty(statusBarNotification.getPackageName()) && this.unblockedPackages
                .contains(statusBarNotification.getPackageName())) {
            AppContext.get().getContentResolver().notifyChange(com.ralrilin.privacy.AppListUris.getUri(), null);
        }
    }

    /**
     * Returns true only when cancellation was attempted and the record insert was started; false
     * means the notification was left as posted, because its package is unblocked, records are
     * disabled, or it has neither text nor subText.
     */
    @Override
    public final boolean onNotificationPosted(final StatusBarNotification statusBarNotification) {
        if (!TextUtils.isEmpty(statusBarNotification.getPackageName()) && this.unblockedPackages
                .contains(statusBarNotification.getPackageName())) {
            AppContext.get().getContentResolver().notifyChange(com.ralrilin.privacy.ObservedUris.getUri(), null);
        } else if (NotificationRecords.isEnabled()) {
            final NotificationInfo info = NotificationOrganizerService.parseNotification(statusBarNotification);
            // Notifications with no text and no subText are skipped entirely, neither cancelled
            // nor stored.
            if (!TextUtils.isEmpty(info.text) || !TextUtils.isEmpty(info.subText)) {
                // On API 21 and above a non-empty ticker is the single cancel argument and a
                // SecurityException from it is ignored; otherwise the three-argument overload is
                // called with no such catch.
                if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(info.ticker)) {
                    try {
                        NotificationOrganizerService.getInstance().cancelNotification(info.ticker);
                    } catch (SecurityException ignored) {

                    }
                } else {
                    NotificationOrganizerService.getInstance().cancelNotification(info.title, info.packageName, info.remindStatus);
                }
                // If this read returns null, no toast is shown, but the notification is still
                // stored below.
                final Bundle call = ProviderCaller.call(NotificationRecords.getToastTimeUri(AppContext.get()),
                        "METHOD_GET_LAST_MAKING_TOAST_TIME", null, null);
                if (call != null) {
                    final long long1 = call.getLong("EXTRA_KEY_TIME_MILLIS", -1L);
                    // Toasts are rate-limited: one shows when no time is stored yet (-1) or when
                    // more than ToastGap seconds (default 10, so 10000 ms) have passed since it.
                    if (long1 == -1L || System.currentTimeMillis() - long1 > RemoteConfig.getInt(10,
                            new String[]{"Application", "Modules", "NotificationOrganizer", "ToastGap"}) * 1000L) {
                        // The new time is stored before the toast is posted, so a second
                        // notification arriving, for example, 3000 ms later fails the 10000 ms gap
                        // check even if the first toast has not appeared yet.
                        final Bundle bundle = new Bundle();
                        bundle.putLong("EXTRA_KEY_TIME_MILLIS", System.currentTimeMillis());
                        ProviderCaller.call(NotificationRecords.getToastTimeUri(AppContext.get()),
                               "METHOD_SET_LAST_MAKING_TOAST_TIME", null, bundle);
                        // Toasts must be shown on the main looper, so the label lookup and the
                        // toast are posted there; a null label suppresses the toast.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public final void run() {
                                final String label = ((AppInfoProvider.AppInfoLoader) null).getInstance().getLabel(info.title);
                                if (label != null) {
                                    ToastUtils.showToast(AppContext.get().getString(R.string.v4, label));
                                }
                            }
                        });
                    }
                }
                // The insert runs on a new thread, so this method returns true before the row
                // exists; info.key is set later from the row id and stays unchanged if the insert
                // throws IllegalArgumentException, returns null, or yields id -1.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("package_name", info.title);
                        contentValues.put("title", info.text);
                        contentValues.put("text", info.subText);
                        contentValues.put("post_time", Long.valueOf(info.postTime));
                        Uri insert = null;
                        try {
                            insert = AppContext.get().getContentResolver().insert(NotificationRecords.getNotificationsUri(AppContext.get()),
                                    contentValues);
                        } catch (IllegalArgumentException ignored) {

                        }
                        if (insert != null) {
                            final long id = ContentUris.parseId(insert);
                            if (id != -1L) {
                                info.key = id;
                            }
                        }
                    }
                }).start();
                return true;
            }
        }
        return false;
    }
}
