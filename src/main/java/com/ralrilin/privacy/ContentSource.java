/*
 * A named content source whose load reports one boolean through Callback.
 */
package com.ralrilin.privacy;

public interface ContentSource {
    String getContentName();

    void loadContent(final Callback callback);

    interface Callback {
        void onResult(boolean loadingNeeded);
    }
}
