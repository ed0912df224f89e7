/*
 * Handles the memory scan started from CpuContentCard's AppLock view. It writes a message into the
 * FastBoostOverlay and then passes the scanned list straight to MemoryCleaner.startClean. The
 * progress and start callbacks are ignored, and so is every callback of the clean.
 */
package com.ralrilin.privacy;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

final class CpuContentScanListener implements MemoryCleaner.CleanListener {
    final CpuContentCard card;
    final FastBoostOverlay overlay;

    CpuContentScanListener(CpuContentCard card, FastBoostOverlay overlay) {
        this.card = card;
        this.overlay = overlay;
    }

    @Override
    public final void onProgressUpdated(int currentProgress, int total, HSAppMemory appMemory) {
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        // A failed scan clears the overlay message and starts no clean.
        this.overlay.setMessage("");
    }

    @Override
    public final void onSucceeded(final List<HSAppMemory> memoryList, long releasedMemory) {
        CharSequence message = "";
        // When nothing is found the message stays empty, but startClean below is still called with
        // the empty list.
        if (!memoryList.isEmpty()) {
            // Math.random() times 100 lies in [0, 100); modulo 4 gives [0, 4), adding 1 gives [1,
            // 5), and the int cast truncates this to 1 through 4.
            int temperature = (int)((100.0 * Math.random()) % 4 + 1); // 1 to 4
            String temperatureText;
            if (DeviceUtils.isCelsiusTemperatureUnit(AppContext.getContext())) {
                temperatureText = temperature + BitmapUtils.getString(R.string.a_x);
            } else {
                // Scaled by 1.8 with no 32 offset and then rounded, so 3 becomes 5.4 and then 5.
                temperatureText = Math.round(temperature * 1.8f) +  BitmapUtils.getString(R.string.a_y);
            }

            String text = AppContext.getContext().getString(R.string.hx, temperatureText);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, temperatureText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            message = spannableString;
        }
        this.overlay.setMessage(message);

        // The clean listener does nothing, so the message set above stays whatever the clean
        // reports.
        MemoryCleaner.getInstance().startClean(memoryList, new MemoryCleaner.CleanListener() {
            @Override
            public final void onProgressUpdated(int currentProgress, int total, HSAppMemory appMemory) {
            }

            @Override
            public final void onFailed(int errorCode, String errorMessage) {
            }

            @Override
            public final void onSucceeded(List<HSAppMemory> cleanedItems, long releasedMemory) {
            }

            @Override
            public final void onStarted() {
            }
        }, null);
    }

    @Override
    public final void onStarted() {
    }

}
