/*
 * Immutable label and score pair that can travel through a Parcel. writeToParcel stores the string
 * and then the double, and CREATOR rebuilds the pair through the private constructor.
 */
package com.bridazo.test.module.smartdock.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PredictionResult implements Parcelable {
    public final String label;
    public final double score;

    public PredictionResult(String label, double score) {
        this.label = label;
        this.score = score;
    }

    /**
     * Fields must be read in write order, label first and then score. A null label written by
     * writeString comes back as null.
     */
    private PredictionResult(Parcel in) {
        label = in.readString();
        score = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeDouble(score);
    }

    public static final Parcelable.Creator<PredictionResult> CREATOR = new Parcelable.Creator<PredictionResult>() {
        @Override
        public PredictionResult createFromParcel(Parcel in) {
            return new PredictionResult(in);
        }

        @Override
        public PredictionResult[] newArray(int size) {
            return new PredictionResult[size];
        }
    };
}
