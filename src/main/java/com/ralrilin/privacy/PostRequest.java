/*
 * HttpRequest reporting HttpMethod.POST that can carry form entries built from a map.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PostRequest extends HttpRequest {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    public final int getMethod() {
        return HttpMethod.POST;
    }

    public final void setFormEntries(Map entries) {
        // Each call replaces formEntries with a new list of NameValue pairs in the map's iteration
        // order; a key that is not a String makes the cast throw ClassCastException.
        List list = new ArrayList();
        Iterator iterator = entries.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            NameValue nameValue = new NameValue();
            nameValue.name = (String) entry.getKey();
            nameValue.value = entry.getValue();
            list.add(nameValue);
        }
        formEntries = list;
    }
}
