/*
 * HttpRequest for a URL whose getMethod reports HttpMethod.GET.
 */
package com.ralrilin.privacy;

public final class GetRequest extends HttpRequest {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    public final int getMethod() {
        return HttpMethod.GET;
    }
}
