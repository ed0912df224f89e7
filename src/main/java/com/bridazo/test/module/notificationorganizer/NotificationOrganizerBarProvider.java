/*
 * Lets any process drive the organizer's highlight bar through ContentProvider.call on an
 * authority built from the package name. showHighlightBar and updateBar send method names to that
 * authority. call then does the work on HighlightBarManager in whichever process hosts this
 * provider, either posting the bar's show task after a one-second delay or refreshing the bar.
 * When the organizer is disabled, a display request cancels the notification instead and marks the
 * bar as not showing.
 */
package com.bridazo.test.module.notificationorganizer;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.tormerio.commons.utils.ContentProviderHelper;

public class NotificationOrganizerBarProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static Uri buildBarUri(Context context) {
        // The authority is the package name plus ".notification_organizer_bar", e.g.
        // com.example.app.notification_organizer_bar, and the calls reach whichever provider
        // claims that authority.
        return Uri.parse("content://" + context.getPackageName() + ".notification_organizer_bar/");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();

        switch (method) {
            case "METHOD_DISPLAY_HIGHLIGHT_NOTIFICATION_ORGANIZER_BAR": {
                HighlightBarManager manager = HighlightBarManager.getInstance();
                if (!NotificationOrganizerProvider.isOrganizerEnabled()) {
                    // Organizer is off: remove the bar notification instead of highlighting it
                    NotificationManager notificationManager = (NotificationManager) HSApplication.getContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // The showing flag is cleared only when the system notification service
                        // was obtained.
                        notificationManager.cancel(17061);
                        manager.isBarShowing = false;
                    }
                    break;
                }
                // Posts the show task to the manager's handler one second later rather than
                // showing the bar at once.
                manager.handler.postDelayed(manager.createShowBarRunnable(), 1000L);
                break;
            }
            case "METHOD_UPDATE_NOTIFICATION_ORGANIZER_BAR":
                HighlightBarManager.getInstance().updateBar(false);
                break;
            default:
                break;
        }

        return bundle;
    }

    public static void showHighlightBar() {
        ContentProviderHelper.call(buildBarUri(HSApplication.getContext()), "METHOD_DISPLAY_HIGHLIGHT_NOTIFICATION_ORGANIZER_BAR", null, null);
    }

    public static void updateBar() {
        ContentProviderHelper.call(buildBarUri(HSApplication.getContext()), "METHOD_UPDATE_NOTIFICATION_ORGANIZER_BAR", null, null);
    }
}
