/*
 * Describes reading a value from a stream, with getDefault supplying a fallback value.
 */
package com.ralrilin.privacy;

import java.io.InputStream;

@Deprecated
public interface StreamParser<V> {
    V getDefault();

    V parse(InputStream inputStream);
}
