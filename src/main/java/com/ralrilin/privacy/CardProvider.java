/*
 * Keyed factory that decides whether its danger card should appear and creates it.
 */
package com.ralrilin.privacy;

public interface CardProvider {
    String getKey();

    Card createCard();

    boolean shouldShow();
}
