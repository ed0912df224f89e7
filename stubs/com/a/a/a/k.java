package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the crash-reporting SDK's custom event (its shrunk names kept; no event is ever
 * sent): a name c and the attributes b_4 that a(key, value) puts.
 */
public class k {
    public final String c;
    public final Attributes b_4 = new Attributes();

    public k(String name) {
        c = name;
    }

    public k a(String key, String value) {
        b_4.b.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return c + b_4.b;
    }

    public static class Attributes {
        public final Map<String, Object> b = new LinkedHashMap<>();
    }
}
