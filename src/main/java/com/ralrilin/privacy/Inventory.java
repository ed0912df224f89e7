/*
 * Holds the product details and owned purchases from one query, both keyed by SKU. Adding a second
 * purchase with the same SKU replaces the first.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Inventory {
    public Map<String, SkuDetails> skuDetails = new HashMap<>();
    public Map<String, Purchase> purchases = new HashMap<>();

    public final List<String> getSkus() {
        return new ArrayList<>(this.purchases.keySet());
    }

    public final void addPurchase(Purchase purchase) {
        this.purchases.put(purchase.getSku(), purchase);
    }

    public final boolean hasPurchase(String sku) {
        return this.purchases.containsKey(sku);
    }

    /**
     * Each purchase is matched by calling equals on its package name, so every stored purchase
     * needs a non-null package name. A name that matches nothing gives an empty list.
     */
    public final List<String> getSkusByPackage(String packageName) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : this.purchases.values()) {
            if (p.getPackageName().equals(packageName)) {
                skus.add(p.getSku());
            }
        }
        return skus;
    }
}
