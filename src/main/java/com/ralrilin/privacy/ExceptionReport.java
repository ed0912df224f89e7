/*
 * Holds a crash time, source and stack trace, and serializes them as
 * "#EXCEPTION;seconds;source;trace". The trace is gzipped and then Base64-encoded so it fits in
 * one delimited field.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;
import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

public final class ExceptionReport extends ReportBase {
    public long time;
    public String source;
    public String stackTrace;

    public ExceptionReport() {
    }

    @Override
    public final String getContent() {
        return this.toString();
    }

    public final void recordException(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        this.stackTrace = stringWriter.toString();
    }

    @Override
    public final String toString() {
        String compressedStackTrace = this.stackTrace;
        if (!TextUtils.isEmpty(this.stackTrace)) {
            byte[] gzipped = GzipUtil.gzip(this.stackTrace.getBytes(Charset.defaultCharset()));
            if (gzipped == null) {
                compressedStackTrace = null;
            } else {
                // Flag 2 is Base64.NO_WRAP, so no line breaks enter the record. The Base64
                // alphabet contains no ';', so the field separator stays unambiguous.
                compressedStackTrace = Base64.encodeToString(gzipped, 2);
            }
        }

        compressedStackTrace = StringUtils.nullToEmpty(compressedStackTrace);
        StringBuffer buffer = new StringBuffer("#EXCEPTION");
        // Integer division turns milliseconds into whole seconds; for example, 1500 becomes 1.
        buffer.append(';').append(this.time / 1000L).append(';').append(StringUtils.nullToEmpty(this.source)).append(';').append(compressedStackTrace);
        return buffer.toString();
    }
}
