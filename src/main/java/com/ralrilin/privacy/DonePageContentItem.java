/*
 * Sub-content that loads asynchronously, reports success through ResultCallback, then is shown and
 * released.
 */
package com.ralrilin.privacy;

/**
 * 子内容接口
 */
public interface DonePageContentItem extends KeyedContent {
    interface ResultCallback {
        void onResult(boolean complete);
    }

    void load(ResultCallback callback);

    void show();

    void release();
}
