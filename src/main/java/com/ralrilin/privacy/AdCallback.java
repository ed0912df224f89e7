package com.ralrilin.privacy;

/**
 * Told by a placement's ad view of what happened on it, by the source that acted ("Ad" for a click).
 */
public interface AdCallback {
    void onEvent(String source);
}
