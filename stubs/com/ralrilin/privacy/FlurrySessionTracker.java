// Stand-in for the Flurry analytics SDK's session report (analytics service, not rebuilt): a session
// start is accepted and reported nowhere.
package com.ralrilin.privacy;

public final class FlurrySessionTracker {
    public static void track() {
    }
}
