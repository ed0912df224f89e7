/*
 * Maps one string to another; UpperCaseHashFormatter implements it.
 */
package com.ralrilin.privacy;

public interface HashFormatter {
    String format(String hash);
}
