package com.ralrilin.privacy;

/**
 * The definition of the content provider behavior needed for {@link SupportUnconditionalContentHolder}.
 */
public interface ValidKeyedContent extends KeyedContent {
    /**
     * @return Whether this content can be shown.
     */
    boolean isValid();
}
