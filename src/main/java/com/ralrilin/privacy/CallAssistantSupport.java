package com.ralrilin.privacy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether this device can use the call assistant (it needs telephony), whether it may and should
 * run, the caller's name from the contacts, the contacts' numbers, and taking a number off the
 * call blocker's list.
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

    /** Each phone number of the contacts with its contact's name and photo; empty without the contacts permission. */
    public static List<Contact> loadContacts() {
        List<Contact> contacts = new ArrayList<>();
        if (!isGranted()) {
            return contacts;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.name = cursor.getString(0);
                contact.number = cursor.getString(1);
                contact.icon = cursor.getString(2);
                if (!TextUtils.isEmpty(contact.number)) {
                    contacts.add(contact);
                }
            }
        } catch (Exception ignored) {
        }
        return contacts;
    }

    /** Takes the number off the call blocker's list, in whatever format it was listed. */
    public static void unblockNumber(String number) {
        List<String> blackList = BlockListManager.getBlackList();
        List<String> kept = new ArrayList<>();
        for (String listed : blackList) {
            if (!PhoneNumberUtils.compare(listed, number)) {
                kept.add(listed);
            }
        }
        if (kept.size() != blackList.size()) {
            BlockListManager.prefs.putString("PREF_KEY_BLACK_LIST", TextUtils.join("@", kept));
        }
    }

    /** A number with the name and photo of its contact; two are one when their numbers are. */
    public static final class Contact {
        public String name;
        public String number;
        public String icon;

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Contact && TextUtils.equals(number, ((Contact) obj).number);
        }

        @Override
        public int hashCode() {
            return number == null ? 0 : number.hashCode();
        }

        /** The name, which the blacklist sorts by. */
        @Override
        public String toString() {
            return name == null ? "" : name;
        }
    }
}
