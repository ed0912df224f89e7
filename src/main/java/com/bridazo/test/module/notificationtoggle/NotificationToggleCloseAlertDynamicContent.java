/*
 * Stateless user-present content item that opens ToggleAlertActivity. Nothing is written to the
 * parcel, and CREATOR builds a fresh instance without reading from it.
 */
package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.ToggleAlertActivity;

public class NotificationToggleCloseAlertDynamicContent implements IUserPresentDynamicContent {

    @Override
    public final String getContentName() {
        return "NotificationToggleCloseAlertDynamicContent";
    }

    @Override
    public final void launch() {
        // Started from the application context, so NEW_TASK is required; NO_ANIMATION suppresses
        // the opening transition. Unlike MainUserPresentDynamicContent, an
        // ActivityNotFoundException is not caught and reaches the caller.
        Intent intent = new Intent(AppContext.getContext(), ToggleAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty because the class has no fields; createFromParcel reads nothing to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<NotificationToggleCloseAlertDynamicContent> CREATOR = new Parcelable.Creator<NotificationToggleCloseAlertDynamicContent>() {

        @Override
        public NotificationToggleCloseAlertDynamicContent createFromParcel(Parcel source) {
            return new NotificationToggleCloseAlertDynamicContent();
        }

        @Override
        public NotificationToggleCloseAlertDynamicContent[] newArray(int size) {
            return new NotificationToggleCloseAlertDynamicContent[size];
        }
    };
}
