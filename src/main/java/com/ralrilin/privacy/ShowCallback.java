package com.ralrilin.privacy;

/** What the game page hands in to hear that a splash ad was shown; no member of it is called. */
public interface ShowCallback {
}
