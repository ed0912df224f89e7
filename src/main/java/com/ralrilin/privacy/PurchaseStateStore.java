/*
 * Static purchase state: per-SKU upload flags and the owned product list, kept in the IAB_STATE
 * preference store, plus two in-memory SKU lists. It also reads verification settings from remote
 * config under libIAP/Verify.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PurchaseStateStore {
    public static ArrayList<String> skusToVerify = new ArrayList<String>();
    public static ArrayList<String> skusToConsume = new ArrayList<String>();
    private static List<String> ownedProducts = null;

    public static String getAppId() {
        return RemoteConfig.getString("libIAP", "Verify", "ByServer", "AppID");
    }

    /**
     * The key is the SKU plus "_UPLOAD_TO_IHS_STATE"; isUploadedToIhs reads the same key with a
     * default of false.
     */
    public static void setUploadedToIhs(Purchase purchase, boolean state) {
        PreferenceStore.getInstance(AppContext.get(), "IAB_STATE").putBoolean(purchase.getSku() + "_UPLOAD_TO_IHS_STATE", state);
    }

    /**
     * Synchronized so that concurrent saves cannot interleave the clearing and refilling of the
     * shared list.
     */
    public static synchronized void saveOwnedProducts(List<String> products) {
        if (ownedProducts == null) {
            ownedProducts = new CopyOnWriteArrayList<>();
        } else {
            ownedProducts.clear();
        }
        // Null or empty input removes the stored entry and leaves the in-memory list empty.
        if (products == null || products.size() == 0) {
            PreferenceStore.getInstance(AppContext.get(), "IAB_STATE").remove("OWNED_PRODUCTS");
        } else {
            ownedProducts.addAll(products);
            StringBuilder builder = new StringBuilder();
            for (String product : products) {
                // Every product gets a trailing comma, so ["a", "b"] is stored as "a,b,".
                builder.append(product).append(",");
            }
            new StringBuilder("saveOwnedProducts:").append(builder);
            PreferenceStore.getInstance(AppContext.get(), "IAB_STATE").putString("OWNED_PRODUCTS", builder.toString());
        }
    }

    public static boolean isUploadedToIhs(String productId) {
        return PreferenceStore.getInstance(AppContext.get(), "IAB_STATE").getBoolean(productId + "_UPLOAD_TO_IHS_STATE", false);
    }

    public static String getVerifyUrl() {
        return RemoteConfig.getString("libIAP", "Verify", "ByServer", "Url");
    }

    public static boolean shouldConsume(String productId) {
        return skusToVerify.contains(productId);
    }

    public static String getSignatureKey() {
        return RemoteConfig.getString("libIAP", "Verify", "ByDevice", "SignatureKey");
    }

    public static boolean isOwnedProduct(String sku) {
        return skusToConsume.contains(sku);
    }
}
