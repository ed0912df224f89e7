/*
 * Compresses a byte array with gzip in memory and returns the compressed bytes.
 */
package com.ralrilin.privacy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

final class GzipUtil {
    public static byte[] gzip(byte[] input) {
        byte[] result = input;
        // Null or empty input is returned unchanged, without compression.
        if (input != null && input.length != 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            try {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(input);
                // Closing writes the gzip trailer, so toByteArray has to run after it to get a
                // complete stream.
                gzipOutputStream.close();
            } catch (IOException e) {
                // An IOException is only printed. The method still returns whatever the buffer
                // holds at that point.
                e.printStackTrace();
            }

            result = byteArrayOutputStream.toByteArray();
        }

        return result;
    }
}
