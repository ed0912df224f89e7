/*
 * Singleton that tries done-page sub-contents one by one and keeps the first that loads.
 * loadContent keeps only names that have a weight, sorts them by descending weight and hands an
 * iterator to loadNext, which loads each in turn until one succeeds. setCallback then shows that
 * content or finishes at once, and release drops both. Only the "Ad" entry, an AdWaitController,
 * is registered, so that one entry is the only one ever tried.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 子内容 Holder
 */

public final class DonePageInterstitialPlacement {
    /**
     * 子内容处理结束回调
     */
    public interface Callback {
        void onFinished();
    }

    /**
     * 子内容处理结果回调
     */
    public interface ResultListener {
        /**
         * @param result 加载结果，成功还是失败
         * @param isAd 是否为完成页广告
         */
        void onResult(boolean result, boolean isAd);
    }

    private Callback callback;

    /**
     * Set by a successful load and cleared by release. setCallback uses it to choose between
     * showing and finishing.
     */
    DonePageContentItem currentContent = null;

    private HashMap<String, DonePageContentItem> contentMap;

    public static final class SingletonHolder {
        private static final DonePageInterstitialPlacement instance = new DonePageInterstitialPlacement();

        public static DonePageInterstitialPlacement getInstance() {
            return instance;
        }
    }

    /**
     * 只有一个 Ad 的 Holder
     */
    private DonePageInterstitialPlacement() {
        contentMap = new HashMap<>();
        // The single registered entry; loadNext fills in its ad loader before loading it.
        contentMap.put("Ad", new AdWaitController());
    }

    /**
     * 通知回调处理结束
     */
    public final void notifyEmpty() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * 对子内容按优先级进行排序
     */
    public final void loadContent(DonePageInterstitialAd interstitialAd, ResultListener listener) {
        final Map<String, Integer> weightMap = new HashMap<>();
        // Fixed weights: any contentMap name missing here is dropped before loading.
        weightMap.put("Ad", 100);

        List<String> contentNameList = new ArrayList<>(contentMap.keySet());
        Iterator<String> iterator = contentNameList.iterator();

        new StringBuilder("DonePageInterstitialPlacement: remoteWeightMap.size() = ")
                .append(weightMap.size());

        while (iterator.hasNext()) {
            String name = iterator.next();
            if (!weightMap.containsKey(name)) {
                new StringBuilder("DonePageInterstitialPlacement: remoteWeightMap not contains ")
                        .append(name).append(" content");
                iterator.remove();
            }
        }

        // 按权重从高到低排序
        Collections.sort(contentNameList, new Comparator<String>() {
            @Override
            public final int compare(String key1, String key2) {
                return weightMap.get(key2) - weightMap.get(key1);
            }
        });

        new StringBuilder("DonePageInterstitialPlacement: after sort contentNameList.size() = ")
                .append(contentNameList.size());

        loadNext(contentNameList.iterator(), interstitialAd, listener);
    }

    /**
     * 设置回调
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
        // The callback must be non-null when nothing is loaded, because onFinished is called on it
        // directly.
        if (currentContent == null) {
            callback.onFinished();
        } else {
            currentContent.show();
        }
    }

    /**
     * 加载下一个子内容
     */
    final void loadNext(final Iterator<String> nameIterator, final DonePageInterstitialAd interstitialAd, final ResultListener listener) {
        if (nameIterator.hasNext()) {
            final String name = nameIterator.next();
            final DonePageContentItem item = contentMap.get(name);
            // Only the ad controller receives the interstitial; other items load without it.
            if (item instanceof AdWaitController) {
                ((AdWaitController) item).adLoader = interstitialAd;
            }
            item.load(new DonePageContentItem.ResultCallback() {
                @Override
                public final void onResult(boolean result) {
                    new StringBuilder("DonePageInterstitialPlacement: ").append(name)
                            .append(" content is ").append(result);
                    if (result) {
                        // The first success wins, and the remaining names are never loaded.
                        currentContent = item;
                        // 区分是否为完成页广告
                        if (item instanceof AdWaitController) {
                            // isAd is true only for the ad controller, which lets the listener
                            // tell the ad apart from other content.
                            listener.onResult(true, true);
                        } else {
                            listener.onResult(true, false);
                        }
                    } else {
                        // A failed item is released before the next name is tried from the same
                        // iterator.
                        item.release();
                        // 内容加载失败，继续加载下一个
                        loadNext(nameIterator, interstitialAd, listener);
                    }
                }
            });
        } else {
            // Reached when every name failed or the list was empty; the listener then hears
            // failure, not an ad.
            listener.onResult(false, false);
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        if (callback != null) {
            callback = null;
        }
        // Release leaves the content map intact, so loadContent can run again on the singleton.
        if (currentContent != null) {
            currentContent.release();
            currentContent = null;
        }
    }
}
