/*
 * Named content that loads per placement and reports through Callback whether loading is still
 * needed.
 */
package com.ralrilin.privacy;

public interface ActionContent {
    String getContentName();

    void loadContent(String content, Callback callback);

    interface Callback {
        void onResult(boolean loadingNeeded);
    }
}
