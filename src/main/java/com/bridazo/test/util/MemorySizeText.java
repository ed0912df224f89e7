package com.bridazo.test.util;

import com.bridazo.test.utils.FileSizeFormatter;

/** A memory size as the screens show it, such as "512 MB". */
public class MemorySizeText {

    public final String text;

    public MemorySizeText(long bytes) {
        text = new FileSizeFormatter(bytes).formattedText;
    }
}
