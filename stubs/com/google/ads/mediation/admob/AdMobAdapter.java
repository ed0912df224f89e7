package com.google.ads.mediation.admob;

/**
 * Stand-in for Play services ads' AdMob mediation adapter (not served): a request's network extras
 * are keyed by this class.
 */
public final class AdMobAdapter {
}
