// Stand-in for the security library's scan result of one app or file (the library is not served).
package com.tormerio.device.clean.security;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HSSecurityInfo implements Parcelable {
    private final String packageName;
    private String appName;
    /** Path of the scanned file (type 2). */
    public String c;
    /** Virus name, empty when clean. */
    public String e;
    /** Description lines of the threat. */
    public List<String> f;
    /** Danger level, 0 when clean. */
    public int g;
    /** Entry type: 1 installed app, 2 file. */
    public int h = 1;
    private String virusType;

    public HSSecurityInfo(String packageName) {
        this.packageName = packageName;
    }

    public HSSecurityInfo(String packageName, String appName, String virusName, String virusType, int level,
                          List<String> descriptions) {
        this(packageName);
        this.appName = appName;
        this.e = virusName;
        this.virusType = virusType;
        this.g = level;
        this.f = descriptions;
    }

    protected HSSecurityInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        c = in.readString();
        e = in.readString();
        f = new ArrayList<>();
        in.readStringList(f);
        g = in.readInt();
        h = in.readInt();
        virusType = in.readString();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName == null ? packageName : appName;
    }

    /** Threat type, such as "Virus", "Trojan" or "Adware"; empty when clean. */
    public String f() {
        return virusType == null ? "" : virusType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(c);
        dest.writeString(e);
        dest.writeStringList(f == null ? new ArrayList<String>() : f);
        dest.writeInt(g);
        dest.writeInt(h);
        dest.writeString(virusType);
    }

    public static final Creator<HSSecurityInfo> CREATOR = new Creator<HSSecurityInfo>() {
        @Override
        public HSSecurityInfo createFromParcel(Parcel in) {
            return new HSSecurityInfo(in);
        }

        @Override
        public HSSecurityInfo[] newArray(int size) {
            return new HSSecurityInfo[size];
        }
    };
}
