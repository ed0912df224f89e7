/*
 * Rebuilds a zzang from a Parcel laid out as tagged fields. ParcelReader.readHeader gives the end
 * position, and each loop pass reads one field header and dispatches on its id.
 * ParcelReader.checkEnd is called with that end once the loop stops.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzang;

public final class ValueParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text = null;
        int end = ParcelReader.readHeader(parcel);
        int firstNumber = 0;
        int secondNumber = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields may come in any order, and a repeated id overwrites the earlier value; ids other
        // than 2 to 6 are skipped, and absent fields keep null, 0 or false. For example, a header
        // of 0x00040003 has id 3 and fills firstNumber.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (65535 & header) {
                case 2:
                    text = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    firstNumber = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    secondNumber = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzang(text, firstNumber, secondNumber, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzang[size];
    }
}
