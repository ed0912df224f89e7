/*
 * Sends each HttpRequest through one HttpRequester that is built once from a ConfigBase; the
 * no-argument constructor uses a new ConfiguredConnection as that configuration.
 */
package com.ralrilin.privacy;

public final class DefaultHttpExecutor implements HttpExecutor {
    private HttpRequester requester;

    public DefaultHttpExecutor() {
        this(new ConfiguredConnection());
    }

    public DefaultHttpExecutor(ConfigBase config) {
        ConfigBase requestConfig = config;

        this.requester = new HttpRequester(requestConfig);
    }

    @Override
    public final HttpResponse2 execute(final HttpRequest request) {
        return this.requester.execute(request);
    }
}
