/*
 * Supplies a card under the key that DonePageListManager orders by.
 */
package com.ralrilin.privacy;

public interface DonePageCardProducer {
    String getKey();

    DonePageCard getCard();
}
