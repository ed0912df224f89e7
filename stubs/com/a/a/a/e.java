package com.a.a.a;

/**
 * Stand-in for the crash-reporting SDK's event handler (its shrunk names kept; no event is ever
 * sent): takes a built event, whether to flush, whether to send at once.
 */
public interface e {
    void a(w.a_2 event, boolean flush, boolean immediate);
}
