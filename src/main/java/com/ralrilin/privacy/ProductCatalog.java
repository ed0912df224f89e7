package com.ralrilin.privacy;

/** The kinds of the products RemoveAdsManager sells: the lifetime one is bought once, the rest are subscriptions. */
public final class ProductCatalog {

    public static boolean isConsumable(String sku) {
        return false;
    }

    public static boolean isNonConsumable(String sku) {
        return RemoveAdsManager.lifetimeProductId.equals(sku);
    }
}
