/*
 * Turns a finished memory scan into the pending text of BoostResultActivity's view, then cleans
 * the scanned list. Type 1 shows the released size with the size in bold; type 3 shows a cooling
 * message or a temperature-and-battery sentence. Any other type sets an empty text.
 */
package com.ralrilin.privacy;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.bridazo.test.module.setting.SettingProvider;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;
import java.util.Random;

final class BoostResultMemoryListener implements MemoryCleaner.CleanListener {
    final int boostType;
    final BoostResultActivity activity;

    BoostResultMemoryListener(BoostResultActivity activity, int boostType) {
        this.activity = activity;
        this.boostType = boostType;
    }

    public final void onStarted() {

    }

    public final void onProgressUpdated(int progress, int total, HSAppMemory appMemory) {

    }

    public final void onFailed(int errorCode, String errorMsg) {
        // An empty text still hands the view a value after a failed scan.
        activity.contentView.setPendingText("");
    }

    public final void onSucceeded(List<HSAppMemory> list, long memoryReleased) {
        CharSequence title = "";
        if (boostType == 1) {
            // Type 1: FileSize formats the released bytes, and a suffix string is appended after
            // them.
            FileSize fileSize = new FileSize(memoryReleased);
            String size = fileSize.display;
            SpannableString spannableString = new SpannableString(size + activity.getString(R.string.a92));
            title = spannableString;
            // Only the size prefix is bold.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, size.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (boostType == 3) {
            // Type 3 with the CPU already cooled uses a fixed message instead of numbers.
            if (CpuCoolerManager.isCooledDown()) {
                title = activity.getString(R.string.a90);
            } else {
                boolean celsius = SettingProvider.isCelsiusTemperatureUnit(activity);

                float temperature = CpuCoolerManager.getCooledDegrees();
                if (!celsius) {
                    // Only the 1.8 factor is applied, with no 32 offset; 5.0 cooled degrees become
                    // 9.0 before rounding.
                    temperature *= 1.8F;
                }

                int temp = Math.round(temperature);
                String unit = activity.getString(celsius ? R.string.a_x : R.string.a_y);
                // nextInt(20) + 50 yields a random integer from 50 to 69 that is formatted into
                // the sentence.
                int battery = new Random().nextInt(20) + 50;
                title = activity.getString(R.string.a8t, temp, unit, battery);
            }
        }

        activity.contentView.setPendingText(title);
        // Cleans exactly the list the scan returned; the no-op listener ignores the outcome.
        MemoryCleaner.getInstance().startClean(list, new BoostResultEmptyListener(activity));
    }
}
