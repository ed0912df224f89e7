package com.bridazo.test.module.callassistant;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralrilin.privacy.CallAssistantSupport;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

/**
 * State of the call assistant, and the caller's photo and call-back for its alert.
 */
public class CallAssistantUtils {
    /**
     * The call assistant is on until the user turns its switch off.
     */
    public static boolean isEnabled() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_call_assistant_setting").getBoolean("PREF_KEY_CALL_ASSISTANT_SWITCH", true);
    }

    /** The contact photo of the number, or null when it has none or is no contact. */
    public static String getPhotoUri(String number) {
        if (TextUtils.isEmpty(number) || !CallAssistantSupport.isGranted()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = HSApplication.getContext().getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the photo; without one the image keeps the layout's default avatar. */
    public static void loadAvatar(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURI(Uri.parse(url));
        }
    }

    /** Opens the dialer on the number. */
    public static void callNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            HSApplication.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
