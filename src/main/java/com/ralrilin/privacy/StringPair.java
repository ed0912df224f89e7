package com.ralrilin.privacy;

/**
 * Two strings kept together, such as a package name and an app name.
 */
public final class StringPair {
    private final String firstPart;
    private final String secondPart;

    public StringPair(String firstPart, String secondPart) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public String getSecondPart() {
        return secondPart;
    }
}
