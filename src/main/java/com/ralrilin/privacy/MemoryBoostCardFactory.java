/*
 * Hands out a new MemoryBoostCard on each request, under the same key the card reports as its
 * name.
 */
package com.ralrilin.privacy;

public final class MemoryBoostCardFactory implements DonePageCardProducer {
    @Override
    public final DonePageCard getCard() {
        return new MemoryBoostCard();
    }

    @Override
    public final String getKey() {
        return "MemoryBooster";
    }
}
