package com.bridazo.test.module.clipboardmanager.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.format.DateUtils;

import com.bridazo.test.module.clipboardmanager.data.ClipboardEntry;
import com.tormerio.app.framework.HSApplication;

/**
 * Reads and clears the system clipboard for the clipboard manager screens.
 */
public class ClipboardHelper {

    /**
     * The current system clip as an unsaved entry; its text is null when the clip holds no text.
     */
    public static ClipboardEntry getCurrentClip() {
        ClipboardEntry entry = new ClipboardEntry();
        entry.createTime = System.currentTimeMillis();
        ClipboardManager manager = (ClipboardManager) HSApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            entry.text = clip.getItemAt(0).getText().toString();
        }
        return entry;
    }

    public static void clearCurrentClip() {
        ClipboardManager manager = (ClipboardManager) HSApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    public static String formatTime(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
