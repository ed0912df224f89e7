package com.ralrilin.privacy;

/**
 * Marker type with no methods. ActionCardLayout only stores an instance.
 */
public interface ContentListener {
}
