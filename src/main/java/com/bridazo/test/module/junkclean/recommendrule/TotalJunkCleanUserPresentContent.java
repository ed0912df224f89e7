package com.bridazo.test.module.junkclean.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.ToastUtils;

/** Tells the user, once present, how much junk the smart locker's card cleaned. */
public class TotalJunkCleanUserPresentContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<TotalJunkCleanUserPresentContent> CREATOR = new Parcelable.Creator<TotalJunkCleanUserPresentContent>() {
        public final TotalJunkCleanUserPresentContent createFromParcel(Parcel parcel) {
            return new TotalJunkCleanUserPresentContent(parcel.readString());
        }

        public final TotalJunkCleanUserPresentContent[] newArray(int size) {
            return new TotalJunkCleanUserPresentContent[size];
        }
    };

    private final String text;

    public TotalJunkCleanUserPresentContent(String text) {
        this.text = text;
    }

    @Override
    public final void launch() {
        ToastUtils.showToast(text);
    }

    @Override
    public final String getContentName() {
        return "TotalJunkCleanUserPresentContent";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
    }
}
