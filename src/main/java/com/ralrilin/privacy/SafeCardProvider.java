/*
 * Keyed factory that decides whether its safe item is visible and creates it.
 */
package com.ralrilin.privacy;

public interface SafeCardProvider {
    String getKey();

    boolean isVisible();

    ExtraItem createCard();
}
