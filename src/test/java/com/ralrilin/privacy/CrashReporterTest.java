package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /** A crash goes through the reporter and on to the handler that was in place before it. */
    @Test
    public void crashIsHandedOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] seen = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> seen[0] = error);
        try {
            CrashReporter reporter = new CrashReporter();
            assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
            IllegalStateException crash = new IllegalStateException("boom");
            reporter.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** The report line carries the time in seconds and the stack trace gzipped in Base64. */
    @Test
    public void reportLineHoldsTheCompressedTrace() throws Exception {
        ExceptionReport report = new ExceptionReport();
        report.time = 1500L;
        report.recordException(new RuntimeException("lost"));
        String[] fields = report.getContent().split(";", 4);
        assertEquals("#EXCEPTION", fields[0]);
        assertEquals("1", fields[1]);
        assertEquals("", fields[2]);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(fields[3], Base64.NO_WRAP)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        assertTrue(out.toString().startsWith("java.lang.RuntimeException: lost"));
    }
}
