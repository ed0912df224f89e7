/*
 * HttpRequest for a URL whose getMethod reports HttpMethod.HEAD.
 */
package com.ralrilin.privacy;

public final class HeadRequest extends HttpRequest {
    public HeadRequest(String url) {
        super(url);
    }

    @Override
    public final int getMethod() {
        return HttpMethod.HEAD;
    }
}
