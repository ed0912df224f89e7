package com.ralrilin.privacy;

/**
 * Told when a content card has finished its entrance. ActionCardLayout only stores an instance.
 */
public interface ContentListener {
    void onContentShown();
}
