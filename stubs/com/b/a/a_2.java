package com.b.a;

/**
 * Stand-in for the crash-reporting SDK (its shrunk names kept; no report is ever sent): the crash-report kit.
 */
public class a_2 extends b.a.a.a.i {
}
