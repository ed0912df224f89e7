/*
 * Immutable label and score pair that travels between components as a Parcelable. writeToParcel
 * and the parcel constructor must keep the same field order.
 */
package com.bridazo.test.module.smartdock.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PredictionResult
  implements Parcelable
{
  /**
   * Rebuilds instances through the package-visible constructor, which forwards to the private
   * parcel reader.
   */
  public static final Parcelable.Creator<PredictionResult> CREATOR = new Parcelable.Creator()
  {
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
      return new PredictionResult(parcel, (byte)0);
    }
    
    @Override
    public final Object[] newArray(int size)
    {
      return new PredictionResult[size];
    }
  };
  public final String label;
  public final double score;
  
  private PredictionResult(Parcel parcel)
  {
    // Reads in the order writeToParcel writes, the string first and then the double. Swapping
    // either side would corrupt both values.
    this.label = parcel.readString();
    this.score = parcel.readDouble();
  }
  
  /**
   * The byte argument is ignored; it only gives CREATOR a non-private signature that reaches the
   * private constructor.
   */
  PredictionResult(Parcel parcel, byte marker)
  {
    this(parcel);
  }
  
  public PredictionResult(String label, double score)
  {
    this.label = label;
    this.score = score;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.label);
    parcel.writeDouble(this.score);
  }
}
