/*
 * Launching opens WifiSpeedMonitorActivity; the content holds no state, so its Parcel form is
 * empty and CREATOR just builds a new instance.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.WifiSpeedMonitorActivity;

public class WiFiSpeedMonitorAlertDynamicContent implements IUserPresentDynamicContent {
    @Override
    public final String getContentName() {
        return "WiFiSpeedMonitorAlert";
    }

    @Override
    public final void launch() {
        try {
            Intent cloudConfigIntent = new Intent(AppContext.getContext(), WifiSpeedMonitorActivity.class);
            // NEW_TASK allows starting from the application context, and CLEAR_TOP with SINGLE_TOP
            // reuses an instance already on top.
            cloudConfigIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppContext.getContext().startActivity(cloudConfigIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, which matches createFromParcel reading nothing; the two must stay in
     * step if fields are added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<WiFiSpeedMonitorAlertDynamicContent> CREATOR = new Parcelable.Creator<WiFiSpeedMonitorAlertDynamicContent>() {
        @Override
        public WiFiSpeedMonitorAlertDynamicContent createFromParcel(Parcel source) {
            return new WiFiSpeedMonitorAlertDynamicContent();
        }

        @Override
        public WiFiSpeedMonitorAlertDynamicContent[] newArray(int size) {
            return new WiFiSpeedMonitorAlertDynamicContent[size];
        }
    };
}
