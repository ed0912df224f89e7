package com.ralrilin.privacy;

import android.net.Uri;

/**
 * Stand-in for Play services ads' native ad image (not served).
 */
public final class AdmobImage {
    public abstract static class NativeAdImage {
        public abstract Uri getUri();
    }
}
