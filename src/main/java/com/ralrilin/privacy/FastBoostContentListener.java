/*
 * Given to content views; FastBoostView closes the card when accept() arrives.
 */
package com.ralrilin.privacy;

public interface FastBoostContentListener extends StringConsumer {
    String getPlacementName();
}
