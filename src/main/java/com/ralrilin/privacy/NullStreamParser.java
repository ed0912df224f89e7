/*
 * Implements StreamParser by ignoring its input: the default and every parse result are null, and
 * the stream is not read.
 */
package com.ralrilin.privacy;

import java.io.InputStream;

public final class NullStreamParser implements StreamParser {
    @Override
    public final Object getDefault() {
        return null;
    }

    @Override
    public final Object parse(InputStream inputStream) {
        return null;
    }
}
