package com.a.a.a;

/**
 * Stand-in for the crash-reporting SDK's analytics core (its shrunk names kept; no event is ever
 * sent): holds the handler that events go to.
 */
public class u {
    public e b_4;
}
