/*
 * Supplies a new Wi-Fi booster card on each request, under the same key that the card reports as
 * its name.
 */
package com.ralrilin.privacy;

public final class WifiBoosterCardFactory implements DonePageCardProducer {

    @Override
    public final DonePageCard getCard() {
        return new WifiBoosterCard();
    }

    @Override
    public final String getKey() {
        return "WifiBooster";
    }
}
