/*
 * Takes the result of the list ad request that loadMessages starts and puts the first returned ad
 * at the top of the fragment's list as a PrivateMessageAdItem. An error only clears the fragment's
 * adManager. A successful load replaces the ad held in adData and releases the last item kept in
 * adItems before it records the new one.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.LinearLayoutManager;

import java.util.List;

final class AdsLoadCallback implements AdLoadCallbackHolder.AdLoadListener {
    final PrivateMessageFragment fragment;

    AdsLoadCallback(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onAdError(AdError error) {
        // With adManager null again, the next loadMessages or loadAds call may start a new
        // request, because both skip loading while a loader is held.
        fragment.adManager = null;
    }

    @Override
    public final void onAdsLoaded(List<NativeAd> list) {
        if (list != null && !list.isEmpty()) {
            // The fragment holds one ad in adData, so the previous ad is destroyed before the new
            // one replaces it.
            if (fragment.adData != null) {
                fragment.adData.destroy();
            }
            fragment.adData = list.get(0);
            NativeAdWrapperContainerView adContainer = new NativeAdWrapperContainerView(fragment.getContext());
            adContainer.fillNativeAd(list.get(0));
            PrivateMessageAdItem item = new PrivateMessageAdItem(adContainer, fragment.adData, fragment.layoutResId);
            item.hideLabel = true;
            // Only the newest earlier ad item is released; the item built here is then added to
            // adItems, and loadMessages puts adItems.get(0) back at the top after each rebuild.
            if (!fragment.adItems.isEmpty() && fragment.adItems.get(fragment.adItems.size() - 1) != null) {
                fragment.adItems.get(fragment.adItems.size() - 1).release();
            }
            fragment.items.add(0, item);
            fragment.adapter.notifyItemInserted(0);
            fragment.adItems.add(item);
            // The list scrolls up to show the new ad only when the first visible position is 0 or
            // 1, so a reader further down the list stays where they are.
            if (((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 1) {
                fragment.recyclerView.smoothScrollToPosition(0);
            }
        }
    }
}
