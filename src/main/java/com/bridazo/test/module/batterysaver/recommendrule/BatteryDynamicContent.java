/*
 * Holds a parcelable payload of two ints, the minutes left and which result page to open, and on
 * launch() starts MainActivity with extras chosen by that page value. The Parcel constructor and
 * writeToParcel handle the fields in the same order, remainingMinutes then launchPage, so the two
 * must change together. A new instance opens the boost page, and only the done page turns the
 * minutes into an hours-and-minutes subtitle.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;

public class BatteryDynamicContent implements IUserPresentDynamicContent {

    /**
     * Rebuilds instances through the Parcel constructor, so unparceling relies on the field order
     * that writeToParcel writes.
     */
    public static final Parcelable.Creator<BatteryDynamicContent> CREATOR = new Parcelable.Creator<BatteryDynamicContent>() {
        public final BatteryDynamicContent createFromParcel(Parcel parcel) {
            return new BatteryDynamicContent(parcel);
        }

        public final BatteryDynamicContent[] newArray(int i) {
            return new BatteryDynamicContent[i];
        }
    };

    private int remainingMinutes;

    /**
     * Selects the branch in launch(); any value other than the two constants below makes launch()
     * start nothing.
     */
    private int launchPage = RESULT_PAGE_BATTERY_BOOST;

    public static final int RESULT_PAGE_BATTERY_DONE = 1;
    public static final int RESULT_PAGE_BATTERY_BOOST = 2;

    public BatteryDynamicContent() {
    }

    // The argument is not used.
    public BatteryDynamicContent(byte marker) {
    }

    /**
     * Reads in the same order writeToParcel writes; swapping the two reads would exchange the
     * minutes and the page.
     */
    public BatteryDynamicContent(Parcel parcel) {
        remainingMinutes = parcel.readInt();
        launchPage = parcel.readInt();
    }

    @Override
    public final String getContentName() {
        return "BatteryDynamicContent";
    }

    @Override
    public final void launch() {
        switch (launchPage) {
            default: {
                break;
            }
            case RESULT_PAGE_BATTERY_DONE: {
                Intent intent = new Intent(AppContext.getContext(),
                        MainActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than an activity; CLEAR_TOP with SINGLE_TOP brings an existing
                // MainActivity forward instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
                intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "BatterySaver");
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", AppContext.getContext().getString(R.string.d7));
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", AppContext.getContext().getString(R.string.w3));

                // Splits the minutes into whole hours and leftover minutes: 125 gives 2 and 5, so
                // the subtitle reads 2H5M; 60 gives 1H, 45 gives 45M, and 0 or a negative value
                // leaves the subtitle empty.
                int remainder = remainingMinutes;
                int hours = remainder / 60;
                String subtitle = "";
                if (hours > 0) {
                    subtitle = hours + "H";
                }
                remainder = remainder % 60;
                if (remainder > 0) {
                    subtitle = subtitle + remainder + "M";
                }
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", subtitle);

                AppContext.getContext().startActivity(intent);
                break;
            }
            // The page a new instance opens; it passes only the function and origin extras, with
            // no minutes.
            case RESULT_PAGE_BATTERY_BOOST: {
                Intent intent = new Intent(AppContext.getContext(),
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");

                intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
                AppContext.getContext().startActivity(intent);
                break;
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the fields in the order the Parcel constructor reads them back.
        parcel.writeInt(remainingMinutes);
        parcel.writeInt(launchPage);
    }
}
