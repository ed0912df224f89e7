package com.ralrilin.privacy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

/**
 * Whether this device can use the call assistant (it needs telephony), whether it may and should
 * run, and the caller's name from the contacts.
 */
public final class CallAssistantSupport {
    public static boolean isSupported() {
        return AppContext.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** The phone-state and contacts permissions that the call alert needs. */
    public static boolean isGranted() {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /** The alert after a call can show: a supported device with its permissions. */
    public static boolean isCallIdleAlertEnabled() {
        return isSupported() && isGranted();
    }

    /** The contact's display name for the number, or null when it is not a contact. */
    public static String getCallerName(String number) {
        if (number == null || number.isEmpty() || !isGranted()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = AppContext.getContext().getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
