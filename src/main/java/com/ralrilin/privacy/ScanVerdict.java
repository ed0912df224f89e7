/*
 * Scan verdict kinds, each with a lowercase label; fromLabel returns the constant whose label
 * equals the input exactly, so "WHITE" or null gives null.
 */
package com.ralrilin.privacy;

public enum ScanVerdict {
    FAILURE("failure"),
    TIMEOUT("timeout"),
    UNKNOWN("unknown"),
    DISABLE("disable"),
    WHITE("white"),
    BLACK("black"),
    GREY("grey"),
    ALL("all");

    private String label;

    ScanVerdict(String label) {
        this.label = label;
    }

    public static ScanVerdict fromLabel(String label) {
        ScanVerdict[] verdicts = ScanVerdict.values();
        int length = verdicts.length;
        for (int i = 0; i < length; i++) {
            ScanVerdict scanVerdict = verdicts[i];
            if (scanVerdict.label.equals(label)) {
                return scanVerdict;
            }
        }
        return null;
    }
}
