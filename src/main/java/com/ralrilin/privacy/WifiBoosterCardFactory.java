package com.ralrilin.privacy;

public final class WifiBoosterCardFactory implements CardFactory2 {

    @Override
    public final Card2 getCard() {
        return new WifiBoosterCard();
    }

    @Override
    public final String getKey() {
        // Same key as WifiBoosterCard.getName().
        return "WifiBooster";
    }
}
