/*
 * Orders byte arrays by length only, shorter first; arrays of equal length compare as equal
 * whatever their bytes.
 */
package com.ralrilin.privacy;

import java.util.Comparator;

public final class ByteArrayComparator implements Comparator<byte[]> {
    @Override
    public final int compare(byte[] first, byte[] second) {
        return first.length - second.length;
    }
}
