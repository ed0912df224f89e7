/*
 * Executes one HttpRequest and returns its HttpResponse2; DefaultHttpExecutor implements it.
 */
package com.ralrilin.privacy;

public interface HttpExecutor {
    HttpResponse2 execute(final HttpRequest request);
}
