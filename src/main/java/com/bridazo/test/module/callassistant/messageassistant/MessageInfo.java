package com.bridazo.test.module.callassistant.messageassistant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received text message as the message assistant's alert shows it: who sent it (the address
 * that groups the alerts, and the number a reply goes to), when, and its text.
 */
public class MessageInfo implements Parcelable {
    public String address;
    public String phoneNumber;
    public long time;
    public String body;

    public MessageInfo(String address, String phoneNumber, long time, String body) {
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.time = time;
        this.body = body;
    }

    protected MessageInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeLong(time);
        dest.writeString(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
