package com.ralrilin.privacy;

public interface StringConsumer {
    /**
     * Takes a single string.
     */
    void accept(String s);
}
