package com.ralrilin.privacy;

/**
 * 完成页 Interstitial 广告展示的处理
 */
public interface DonePageInterstitialAd {
    /**
     * 注册广告关闭的监听器，并展示广告
     */
    void setShowListener(OnAdClosedListener listener);
    /**
     * 广告准备，准备好后通知监听器。
     */
    void prepare(OnAdPreparedListener listener);

    /**
     * <pre>调用 {@link #prepare(OnAdPreparedListener)} 之后是否已经实际加载广告。</pre>
     */
    boolean isLoaded();

    /**
     * Empty until an ad is loaded.
     */
    String getPlacementName();

    void cancelPreload();

    /**
     * 释放资源，关闭监听器。
     */
    void release();
}
