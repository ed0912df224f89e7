/*
 * Carries the details of one idle-call alert so they can be stored as a Parcelable and replayed
 * later. launch opens CallIdleAlertActivity with these details as intent extras and marks them as
 * coming from the user-present path. The Parcel constructor and writeToParcel must keep the same
 * field order (int, long, long, then the nested Parcelable), or restored objects get shifted
 * values.
 */
package com.bridazo.test.module.callassistant.content;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleAlertActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class CallIdleAlertDynamicContent implements IUserPresentDynamicContent {
    private int idleType;
    private long date;
    private long callDuration;
    private CallIdleActivityHelper.CallIdleInfo callIdleInfo;

    public CallIdleAlertDynamicContent(int idleType, long date, long callDuration, CallIdleActivityHelper.CallIdleInfo callIdleInfo) {
        this.idleType = idleType;
        this.date = date;
        this.callDuration = callDuration;
        this.callIdleInfo = callIdleInfo;
    }

    /**
     * Reads back in exactly the order writeToParcel writes. The CallIdleInfo class loader is
     * passed so the nested Parcelable's class can be resolved when unparcelling.
     */
    public CallIdleAlertDynamicContent(Parcel in) {
        idleType = in.readInt();
        date = in.readLong();
        callDuration = in.readLong();
        callIdleInfo = in.readParcelable(CallIdleActivityHelper.CallIdleInfo.class.getClassLoader());
    }

    @Override
    public final void launch() {
        Intent intent = new Intent(HSApplication.getContext(), CallIdleAlertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_IDLE_TYPE", idleType);
        intent.putExtra("EXTRA_CALL_IDLE_INFO", callIdleInfo);
        intent.putExtra("EXTRA_DATE", date);
        intent.putExtra("EXTRA_CALL_DURATION", callDuration);
        // Tells the activity that it was opened through the user-present path rather than
        // directly.
        intent.putExtra("EXTRA_FROM_USER_PRESENT", true);
        HSApplication.getContext().startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idleType);
        dest.writeLong(date);
        dest.writeLong(callDuration);
        // Writes the nested object with flags 0 rather than forwarding the caller's flags.
        dest.writeParcelable(callIdleInfo, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CallIdleAlertDynamicContent> CREATOR
            = new Parcelable.Creator<CallIdleAlertDynamicContent>() {
        @Override
        public CallIdleAlertDynamicContent createFromParcel(Parcel in) {
            return new CallIdleAlertDynamicContent(in);
        }

        @Override
        public CallIdleAlertDynamicContent[] newArray(int size) {
            return new CallIdleAlertDynamicContent[size];
        }
    };

    @Override
    public final String getContentName() {
        return "CallIdleAlertDynamicContent";
    }

}
