/*
 * Caches typefaces loaded from assets by path, so each asset is created once and then reused.
 */
package com.ralrilin.privacy;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceCache
{
    private static Map<String, Typeface> cache = new HashMap();

    public static Typeface loadTypeface(String path)
    {
        Typeface typeface = cache.get(path);
        // Entries are never evicted. If createFromAsset throws, the put is skipped, so nothing is
        // cached for that path.
        if(typeface == null)
        {
            typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), path);
            cache.put(path, typeface);
        }
        return typeface;
    }
}
