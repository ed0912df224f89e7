/*
 * The set of result codes a scan can report.
 */
package com.ralrilin.privacy;

public enum ScanResult {
    FAILURE, TIMEOUT, UNKNOWN, WHITE, BLACK, GREY, DISABLE, MISS, MD5, HASH_EXCEPTION
}
