/*
 * Exposes a price, reports results through a PriceCallback, and can be released.
 */
package com.ralrilin.privacy;

public interface PriceSource {
    void setCallback(PriceCallback priceCallback);
    double getPrice();
    void release();
}
