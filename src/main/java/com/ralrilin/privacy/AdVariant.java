/*
 * Declares no members; InterstitialAd3 and RewardedVideoAd2 implement it as a common tag.
 */
package com.ralrilin.privacy;

public interface AdVariant {
}
