/*
 * Receives the outcome of a price request: a price or an AdError.
 */
package com.ralrilin.privacy;

public interface PriceCallback {
    void onPrice(double price);

    void onError(AdError adError);
}
