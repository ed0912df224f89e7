/*
 * User-present content item that opens MainActivity, optionally asking it to jump to a named
 * function. functionName is its only state; it is written to the parcel as one string and read
 * back by the Parcel constructor, which CREATOR calls.
 */
package com.bridazo.test.module.notificationtoggle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContext;

public class MainUserPresentDynamicContent implements IUserPresentDynamicContent {

    private String functionName;

    public MainUserPresentDynamicContent(String functionName) {
        this.functionName = functionName;
    }

    @Override
    public final String getContentName() {
        return "MainUserPresentDynamicContent";
    }

    @Override
    public final void launch() {
        try {
            // Started from the application context rather than an activity, so NEW_TASK is needed;
            // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instead of stacking a
            // new one.
            Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With a null or empty name, neither extra is added, so MainActivity opens without a
            // jump target or an origin.
            if (!TextUtils.isEmpty(functionName)) {
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName);
                intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            }
            // If no activity matches, the exception is caught and launch returns without doing
            // anything.
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(functionName);
    }

    /**
     * Must read the same single string that writeToParcel writes, in the same order; it may be
     * null.
     */
    public MainUserPresentDynamicContent(Parcel in) {
        functionName = in.readString();
    }

    public static final Parcelable.Creator<MainUserPresentDynamicContent> CREATOR = new Parcelable.Creator<MainUserPresentDynamicContent>() {

        @Override
        public MainUserPresentDynamicContent createFromParcel(Parcel source) {
            return new MainUserPresentDynamicContent(source);
        }

        @Override
        public MainUserPresentDynamicContent[] newArray(int size) {
            return new MainUserPresentDynamicContent[size];
        }
    };

}
