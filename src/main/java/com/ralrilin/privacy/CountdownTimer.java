package com.ralrilin.privacy;

/** The type of the H5 game view's play-time tracker field; no member of it is called. */
public class CountdownTimer {
}
