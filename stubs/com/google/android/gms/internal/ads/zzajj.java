package com.google.android.gms.internal.ads;

/**
 * Stand-in for Play services ads' signal, the element of the set an AdSignalListener receives (not served; its shrunk name kept). The app's code only names
 * it as a type, so it has no members.
 */
public final class zzajj {
}
