/*
 * Lets the screen take over a checkbox tap; returning true consumes it.
 */
package com.ralrilin.privacy;

public interface TouchInterceptor {
    boolean consumeTouch();
}
