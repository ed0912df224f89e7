package com.google.android.gms.internal.ads;

/**
 * Stand-in for Play services ads' ad request, for which an AdWebViewFactory makes a web view (not served; its shrunk name kept). The app's code only names
 * it as a type, so it has no members.
 */
public final class zzaej {
}
