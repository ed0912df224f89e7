/*
 * Stream and file helpers that send every close through closeQuietly, so callers see read and
 * write errors but never close errors. readToString decodes a stream into a string through
 * copyStream. The byte helpers read or write a whole file, or read its first four bytes.
 */
package com.ralrilin.privacy;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;

public final class IOUtils {

    /**
     * Closes the input even when decoding fails, so the caller gives up ownership of the stream.
     */
    public static String readToString(InputStream input, String encoding) throws IOException {
        StringWriter sw = new StringWriter();
        try {
            copyStream(input, sw, encoding);
            return sw.toString();
        } finally {
            closeQuietly(input);
            closeQuietly(sw);
        }
    }

    /**
     * An IOException on close is logged, while NoSuchMethodError and VerifyError are swallowed
     * without logging.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger3.error("IOUtils", "close meets exception", e);
            } catch (NoSuchMethodError e) {
                Object[] objects = new Object[1];
                objects[0] = Build.VERSION.SDK_INT;
            } catch (VerifyError e) {
            }
        }
    }

    private static void copyStream(InputStream input, Writer output, String encoding) throws IOException {
        // A null encoding falls back to UTF-8, and the loop stops when read returns -1.
        InputStreamReader reader = new InputStreamReader(input, encoding == null ? "utf-8" : encoding);
        char[] buf = new char[8192];
        while (true) {
            int n = reader.read(buf);
            if (-1 == n) {
                break;
            }
            output.write(buf, 0, n);
        }
    }

    public static void writeBytes(byte[] bytes, File file, boolean append) throws IOException {
        OutputStream ops = null;
        try {
            // With append true the bytes go after the existing content; with false they replace
            // it.
            ops = new FileOutputStream(file, append);
            ops.write(bytes);
            ops.flush();
        } finally {
            closeQuietly(ops);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        byte[] buf = null;
        InputStream ips = null;
        try {
            ips = new FileInputStream(file);
            // Sized to the file length at the moment of the call and filled by a single read.
            buf = new byte[(int) file.length()];
            ips.read(buf);
        } finally {
            closeQuietly(ips);
        }
        return buf;
    }

    public static byte[] readHeader(File file) throws IOException {
        byte[] buf = null;
        InputStream ips = null;
        try {
            ips = new FileInputStream(file);
            // Bytes the file cannot supply stay 0, so a 2-byte file gives its two data bytes
            // followed by two zeros.
            buf = new byte[4];
            ips.read(buf, 0, 4);
        } finally {
            closeQuietly(ips);
        }

        return buf;
    }

}
