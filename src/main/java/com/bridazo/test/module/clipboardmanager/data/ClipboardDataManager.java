package com.bridazo.test.module.clipboardmanager.data;

import android.content.ClipData;
import android.content.ClipboardManager;

/**
 * Logs each new clipboard text into the clipboard manager's store while its switch is on.
 */
public class ClipboardDataManager {
    public ClipboardManager clipboardManager;
    public final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return;
            }
            ClipboardEntry entry = new ClipboardEntry();
            entry.text = clip.getItemAt(0).getText().toString();
            entry.createTime = System.currentTimeMillis();
            ClipboardManagerProvider.insertEntry(entry);
        }
    };
}
