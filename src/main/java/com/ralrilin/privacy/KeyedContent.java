package com.ralrilin.privacy;

/**
 * The definition of the content provider behavior needed for {@link ContentHolder}.
 */
public interface KeyedContent {
    /**
     * Key of this content object, used to look up its weight.
     *
     * @return Key of this item
     */
    String getKey();
}
