package com.ralrilin.privacy;

/** The store's description of a product that an inventory lists next to its purchases. */
public final class SkuDetails {
}
