package com.ralrilin.privacy;

/**
 * Hex utilities to parse string
 */
public final class HexUtils {

    /**
     * Convert hex string to byte array.
     * @param hexStr the hex string
     * @return byte array
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] buffer;
        // Throws on null. An odd trailing hex digit is dropped, and a digit that is not hex throws
        // NumberFormatException.
        if (hexStr.length() <= 0) {
            buffer = new byte[0];
        } else {
            buffer = new byte[hexStr.length() / 2];
            for (int i = 0; i < buffer.length; i++) {
                // Each pair is high digit times 16 plus low digit; "1f" gives 1*16+15 = 31.
                buffer[i] = (byte) (Integer.parseInt(hexStr.substring(i << 1, (i << 1) + 1),
                        16) * 16 + Integer.parseInt(hexStr.substring((i << 1) + 1, (i << 1) + 2), 16));
            }
        }
        return buffer;
    }

}
