/*
 * Groups four small maps with a count and a dirty flag; as a ConfReader, its get answers null for
 * every key.
 */
package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Map;

public final class ExtraData implements ConfReader {
    public final Map properties = new HashMap(1);
    public final Map attributes = new HashMap(1);
    final Map cache = new HashMap(1);
    public final Map extras = new HashMap(1);
    public int count;
    public boolean dirty;

    @Override
    public final Object get(String key) {
        return null;
    }
}
