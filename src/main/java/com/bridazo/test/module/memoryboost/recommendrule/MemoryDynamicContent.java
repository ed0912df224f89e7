package com.bridazo.test.module.memoryboost.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContext;

/** Opens the memory boost from the home screen once the user is present; nothing to parcel. */
public class MemoryDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<MemoryDynamicContent> CREATOR = new Parcelable.Creator<MemoryDynamicContent>() {
        public final MemoryDynamicContent createFromParcel(Parcel parcel) {
            return new MemoryDynamicContent();
        }

        public final MemoryDynamicContent[] newArray(int n) {
            return new MemoryDynamicContent[n];
        }
    };

    @Override
    public final void launch() {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public final String getContentName() {
        return "MemoryDynamicContent";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
