/*
 * Static helpers that read text out of notifications and send the user to the organizer screens.
 * getTitle and getText pull strings from a notification's extras Bundle through ordered fallbacks,
 * while getRemoteViewTexts reads the title and text views from the notification's RemoteViews by
 * reflection. isFeatureEnabled decides what openAccessPage does: when all its checks pass the
 * blocked-notifications activity opens, otherwise openGuidePage runs.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationUtils {
    /**
     * Prefers EXTRA_TITLE_BIG, falls back to EXTRA_TITLE, and returns an empty string rather than
     * null when both are empty or absent; a Bundle holding only EXTRA_TITLE "Mail" yields "Mail".
     */
    public static String getTitle(final Bundle bundle) {
        return TextUtils.isEmpty(bundle.getCharSequence(Notification.EXTRA_TITLE_BIG)) ? (TextUtils.isEmpty(bundle.getCharSequence(Notification.EXTRA_TITLE)) ? "" : bundle.getCharSequence(Notification.EXTRA_TITLE).toString()) : bundle.getCharSequence(Notification.EXTRA_TITLE_BIG).toString();
    }

    public static void openAccessPage(final Context context) {
        if (isFeatureEnabled()) {
            final Intent intent = new Intent(context, OrganizerBlockedActivity.class);
            // NEW_TASK lets this start from a non-Activity context such as the application;
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            openGuidePage(context);
        }
    }

    /**
     * True only on API 18 or later with this app's notification listener enabled and records
     * enabled; the checks short-circuit in that order.
     */
    public static boolean isFeatureEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && NotificationListenerUtils.isNotificationListenerEnabled(com.ralrilin.privacy.AppContext.get()) && NotificationRecords.isEnabled();
    }

    @SuppressLint("UseSparseArrays")
    public static String[] getRemoteViewTexts(final Notification notification) {
        final String[] array = { null, null };
        RemoteViews contentView = notification.contentView;
        // bigContentView is consulted only when contentView is null, and only on API 16 and above.
        if (contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView = notification.bigContentView;
        }
        if (contentView != null) {
            final Class<? extends RemoteViews> remoteViewsClass = contentView.getClass();
            try {
                try {
                    final Map<Integer, String> hashMap = new HashMap<Integer, String>();
                    // Read the text values set on each view through the RemoteViews' private action list
                    final Field declaredField = remoteViewsClass.getDeclaredField("mActions");
                    declaredField.setAccessible(true);
                    // For each action, value and type come from the action's own class fields and
                    // viewId from its direct superclass; an action lacking any of the three is
                    // skipped.
                    for (final Object next : (List<?>) declaredField.get(contentView)) {
                        final Field[] declaredFields = next.getClass().getDeclaredFields();
                        final Field[] superclassFields = next.getClass().getSuperclass().getDeclaredFields();
                        Integer type = null;
                        Object value = null;
                        for (int j = 0; j < declaredFields.length; j++) {
                            final Field field = declaredFields[j];
                            field.setAccessible(true);
                            if (field.getName().equals("value")) {
                                value = field.get(next);
                            } else if (field.getName().equals("type")) {
                                type = field.getInt(next);
                            }
                        }
                        Integer viewId = null;
                        for (int k = 0; k < superclassFields.length; k++) {
                            final Field superclassField = superclassFields[k];
                            superclassField.setAccessible(true);
                            if (superclassField.getName().equals("viewId")) {
                                viewId = superclassField.getInt(next);
                            }
                        }
                        // Only actions whose type field is 9 or 10 are kept, and a later action
                        // for the same viewId overwrites an earlier one in the map.
                        if (value != null && type != null && viewId != null
                                && (type.intValue() == 9 || type.intValue() == 10)) {
                            hashMap.put(viewId, value.toString());
                        }
                    }
                    array[0] = hashMap.get(android.R.id.title);
                    // The text view id is looked up by name in the system resources; getIdentifier
                    // gives 0 when the name is not found, and the entry then stays null unless
                    // some action targeted id 0.
                    array[1] = hashMap.get(Resources.getSystem().getIdentifier("text", "id", "android"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Throwable ignored) {
            }
        }
        return array;
    }

    /**
     * Falls back in order from EXTRA_TEXT to EXTRA_TEXT_LINES joined with newlines to
     * EXTRA_SUB_TEXT, returning null when all are empty; with no EXTRA_TEXT and lines a and b, the
     * result is a and b on two lines.
     */
    public static String getText(final Bundle bundle) {
        final CharSequence bodyText = bundle.getCharSequence(Notification.EXTRA_TEXT);
        String text;
        if (!TextUtils.isEmpty(bodyText)) {
            text = bodyText.toString();
        } else {
            final CharSequence[] textLines = bundle.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            // An empty lines array joins to an empty string, which falls through to the sub text
            // just like a missing array.
            final CharSequence joinedLines = textLines != null ? TextUtils.join("\n", textLines) : null;
            if (!TextUtils.isEmpty(joinedLines)) {
                text = joinedLines.toString();
            } else {
                final CharSequence subText = bundle.getCharSequence(Notification.EXTRA_SUB_TEXT);
                if (!TextUtils.isEmpty(subText)) {
                    text = subText.toString();
                } else {
                    text = null;
                }
            }
        }
        return text;
    }

    /**
     * Shows an overlay window, not a status-bar notification, whose text is one string resource
     * formatted into another.
     */
    public static void showPermissionNotification() {
        OverlayManager.getInstance().showFloatingWindow(com.ralrilin.privacy.AppContext.get(), com.ralrilin.privacy.AppContext.get().getString(R.string.v0, com.ralrilin.privacy.AppContext.get().getString(R.string.c4)), OverlayView.VIEW_TYPE_OVERLAY);
    }

    /**
     * Opens the guide regardless of isFeatureEnabled, with the same task flags as the
     * blocked-notifications page.
     */
    public static void openGuidePage(final Context context) {
        final Intent intent = new Intent(context, com.ralrilin.privacy.GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
