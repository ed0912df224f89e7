/*
 * Turns a hex string back into text by XOR-ing its numeric value with a fixed decimal constant and
 * reading the resulting bytes as UTF-8. Empty input, or any parse or decode failure, yields an
 * empty string.
 */
package com.ralrilin.privacy;

import java.math.BigInteger;

public final class StringDecoder {

    public static final String decryptHex(String key) {
        if (key.length() == 0) {
            return "";
        }
        String dstr = "";
        BigInteger cipher = new BigInteger("0933910847463829232312312");
        try {
            BigInteger bi = new BigInteger(key, 16);
            BigInteger clear = bi.xor(cipher);
            dstr = new String(clear.toByteArray(), "UTF-8");
        } catch (Exception e) {
        }
        return dstr;
    }
}
