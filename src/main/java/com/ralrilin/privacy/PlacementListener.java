package com.ralrilin.privacy;

/**
 * 各种广告推荐场景的事件监听。
 */
public interface PlacementListener extends BaseCallback, KeyedContent {

    /**
     * The requestType and requestToken identify the request; the callback reports whether showing
     * finished.
     */
    void onPlacementResult(int requestType, int requestToken, ResultCallback callback);

    void onPlacementClosed();

    public interface ResultCallback {
        void onFinished(boolean showDone);
    }
}
