package com.bridazo.test.common;

/**
 * Told when the user acts on a shown content (taps its button or closes it).
 */
public interface ContentActionListener {
    void onAction(String actionText);
}
