/*
 * Stand-in for the AdCaffe network's ad kinds (ad services are not rebuilt).
 */
package com.ralrilin.privacy;

public enum AdType {
    INTERSTITIAL
}
