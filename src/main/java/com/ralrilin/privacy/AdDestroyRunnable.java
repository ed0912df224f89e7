/*
 * Runnable that, when run, walks the list given to its constructor, casts each element to
 * NativeAdHolder and calls o() on its nativeAd, so every element must be a NativeAdHolder.
 */
package com.ralrilin.privacy;

import java.util.Iterator;
import java.util.List;

public final class AdDestroyRunnable implements Runnable {
    final UnlockAdPagerAdapter owner;
    final List pages;

    public AdDestroyRunnable(UnlockAdPagerAdapter owner, List pages) {
        super();
        this.owner = owner;
        this.pages = pages;
    }

    @Override
    public final void run() {
        Iterator iterator = pages.iterator();
        while (iterator.hasNext()) {
            ((NativeAdHolder) iterator.next()).nativeAd.o();
        }
    }
}
