package com.ralrilin.privacy;

/** Stand-in for one ad an AdsHelper row shows (ad services are not rebuilt; none is ever held). */
public final class AdSlot {
    public BaseAd ad;
}
