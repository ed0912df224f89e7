/*
 * Common state of an outgoing request: URL, headers, optional body, config and form entries.
 * Subclasses fix the method code that getMethod returns.
 */
package com.ralrilin.privacy;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class HttpRequest {
    /** The method of a JSON request. */
    public enum Method { GET, POST, HEAD }

    public String url;
    public Map headers;
    public RequestBody body;
    public ConfigBase config;
    protected List formEntries;

    public HttpRequest(final String url) {
        super();

        this.url = url;
        this.body = null;
    }

    public abstract int getMethod();

    public final List getFormEntries() {
        // Lazily substitutes an immutable empty list, so callers never get null but also cannot
        // add entries to it.
        if (formEntries == null) {
            formEntries = Collections.emptyList();
        }
        return formEntries;
    }
}
