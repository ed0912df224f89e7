package com.ralrilin.privacy;

/**
 * A purchase the store reports: the app it was made in, its product (sku) and the store's JSON
 * record of it.
 */
public class Purchase {
    protected String packageName;
    protected String productId;
    protected String json;

    public Purchase(String packageName, String productId, String json) {
        this.packageName = packageName;
        this.productId = productId;
        this.json = json;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    /** The product id is the sku the purchase is kept under. */
    public String getSku() {
        return productId;
    }

    public String getJson() {
        return json;
    }
}
