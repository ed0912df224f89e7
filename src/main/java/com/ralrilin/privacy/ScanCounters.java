/*
 * Plain per-scan tallies of files, timeouts, errors, misses, hits and retries.
 */
package com.ralrilin.privacy;

final class ScanCounters {
    int fileCount;
    int timeouts;
    int errors;
    int misses;
    int hits;
    int retries;
}
