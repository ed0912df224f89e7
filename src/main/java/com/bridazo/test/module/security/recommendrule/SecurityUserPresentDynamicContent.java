/*
 * Launchable content that opens MainActivity with extras asking it to jump to its security
 * function and naming the origin; it holds no fields, so parceling writes nothing and the creator
 * just builds a new instance.
 */
package com.bridazo.test.module.security.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContext;

public class SecurityUserPresentDynamicContent implements IUserPresentDynamicContent {
    @Override
    public final void launch() {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        // NEW_TASK is required because the start uses an application context rather than an
        // activity; CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking
        // a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public final String getContentName() {
        return "SecurityUserPresentDynamicContent";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are no fields to write, which matches createFromParcel reading nothing back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<SecurityUserPresentDynamicContent> CREATOR
            = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new SecurityUserPresentDynamicContent();
        }

        @Override
        public Object[] newArray(int size) {
            return new SecurityUserPresentDynamicContent[size];
        }
    };
}
