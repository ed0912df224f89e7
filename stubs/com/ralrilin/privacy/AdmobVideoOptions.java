package com.ralrilin.privacy;

/**
 * Stand-in for Play services ads' video options (not served).
 */
public final class AdmobVideoOptions {
    public final boolean startMuted;

    private AdmobVideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        public boolean startMuted = true;

        public AdmobVideoOptions build() {
            return new AdmobVideoOptions(startMuted);
        }
    }
}
