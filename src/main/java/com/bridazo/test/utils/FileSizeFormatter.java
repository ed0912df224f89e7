package com.bridazo.test.utils;

import java.util.Locale;

/**
 * A byte count in the largest unit that keeps it at 1 or more: value "12.3", unit "MB",
 * together "12.3 MB". The screens read these under several field names.
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public final long bytes;
    public final String value;
    public final String unit;
    public final String sizeText;
    public final String sizeValue;
    public final String unitText;
    public final String sizeUnit;
    public final String formattedText;
    public final String formattedSize;
    public final String sizeWithUnit;
    public final String summary;

    public FileSizeFormatter(long bytes) {
        this.bytes = bytes;
        double size = Math.max(bytes, 0);
        int index = 0;
        while (size >= 1024 && index < UNITS.length - 1) {
            size /= 1024;
            index++;
        }
        value = index == 0 || size >= 100 ? String.valueOf(Math.round(size)) : String.format(Locale.US, "%.1f", size);
        unit = UNITS[index];
        sizeText = sizeValue = value;
        unitText = sizeUnit = unit;
        formattedText = formattedSize = sizeWithUnit = summary = value + " " + unit;
    }
}
