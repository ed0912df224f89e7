package com.google.android.gms.internal.ads;

/**
 * Stand-in for Play services ads' ad response, which an ad web view's controller gives (not served; its shrunk name kept). The app's code only names
 * it as a type, so it has no members.
 */
public final class zzaiq {
}
