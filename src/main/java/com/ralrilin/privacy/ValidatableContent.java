package com.ralrilin.privacy;

public interface ValidatableContent {
    String getContentName();

    /**
     * @return Whether this content can be shown.
     */
    boolean isValid();
}
