package com.google.android.gms.internal.ads;

/**
 * Stand-in for Play services ads' web view config, which an AdWebViewFactory is handed (not served; its shrunk name kept). The app's code only names
 * it as a type, so it has no members.
 */
public final class zzang {
}
