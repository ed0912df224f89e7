/*
 * Hands out a new SecurityCard on every call, under the key Security.
 */
package com.ralrilin.privacy;

public final class SecurityCardFactory implements DonePageCardProducer {

    @Override
    public DonePageCard getCard() {
        return new SecurityCard();
    }

    @Override
    public String getKey() {
        return "Security";
    }
}
