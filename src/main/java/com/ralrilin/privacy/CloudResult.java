/*
 * Adds the response's cost and per-batch timing figures to a detection result.
 */
package com.ralrilin.privacy;

public final class CloudResult extends DetectionResult {
    long avgTime;
    long cost;
    long totalTime;

    public CloudResult(ScanItem scanItem) {
        super(scanItem);
    }
}
