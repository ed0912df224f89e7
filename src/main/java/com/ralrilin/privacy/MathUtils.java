/*
 * Clamps an int into min..max; clamp(15, 0, 10) returns 10.
 */
package com.ralrilin.privacy;

public final class MathUtils {
    public static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}
