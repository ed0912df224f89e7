/*
 * A ContentProvider used only as a call entry point for the bar. Its static helpers send call() to
 * the authority made from the package name plus ".notification_organizer_bar", and call() forwards
 * to the NotificationBarManager singleton in the provider's process. The highlight method either
 * cancels the bar when the feature is off or starts a timed chain: DelayedBarRunnable after one
 * second, then HighlightBarRunnable. The storage methods do nothing and return null or 0.
 */
package com.ralrilin.privacy;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class NotificationBarProvider extends ContentProvider {

    private static Uri buildBarUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".notification_organizer_bar/");
    }

    public static void requestHighlightBar() {
        ProviderCaller.callMethod(buildBarUri(AppContext.getContext()), "METHOD_DISPLAY_HIGHLIGHT_NOTIFICATION_ORGANIZER_BAR", null, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "METHOD_DISPLAY_HIGHLIGHT_NOTIFICATION_ORGANIZER_BAR":
                final NotificationBarManager manager = NotificationBarManager.getInstance();
                if (!DetailLauncher.isFeatureEnabled()) {
                    final NotificationManager m = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (m != null) {
                        m.cancel(17061);
                        manager.isNotificationShown = false;
                    }
                } else {
                    // Show the highlighted bar first, then switch to the highlight background
                    final HighlightBarRunnable highlight = new HighlightBarRunnable(manager);
                    final DelayedBarRunnable delay = new DelayedBarRunnable(manager, highlight);
                    // The first bar comes one second after this call. DelayedBarRunnable then
                    // posts the highlight step 500 ms after its own bar has been posted.
                    manager.handler.postDelayed(delay, 1000L);
                }
                break;
            case "METHOD_UPDATE_NOTIFICATION_ORGANIZER_BAR":
                // The refresh uses highlight false, so this path never builds a heads-up view.
                NotificationBarManager.getInstance().updateNotification(false);
                break;
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public static void requestBarUpdate() {
        ProviderCaller.callMethod(buildBarUri(AppContext.getContext()), "METHOD_UPDATE_NOTIFICATION_ORGANIZER_BAR", null, null);
    }
}
