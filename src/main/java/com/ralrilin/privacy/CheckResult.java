/*
 * Result of a module check: a validity flag, a readable description and a numeric code.
 */
package com.ralrilin.privacy;

public interface CheckResult {

    boolean isValid();

    String getDescription();

    int getCode();
}
