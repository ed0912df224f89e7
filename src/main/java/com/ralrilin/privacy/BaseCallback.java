package com.ralrilin.privacy;

/**
 * A piece of content that a placement shows; the kinds that extend it add how.
 */
public interface BaseCallback {
}
