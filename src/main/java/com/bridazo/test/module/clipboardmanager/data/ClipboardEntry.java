package com.bridazo.test.module.clipboardmanager.data;

import android.text.TextUtils;

/**
 * One stored clipboard text with its time.
 */
public class ClipboardEntry {
    public long id;
    public String text;
    public long createTime;
    public boolean saved;
    public boolean checked;

    @Override
    public boolean equals(Object o) {
        return o instanceof ClipboardEntry && TextUtils.equals(text, ((ClipboardEntry) o).text);
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }
}
