/*
 * Places an already rendered native ad view as a child row under a contact group and swaps in a
 * new ad after each click. Binding moves the item's single ad view into the holder's container,
 * sets a click listener and logs a view event once. A click logs events and starts at most one
 * replacement load; when the load succeeds the old ad is destroyed, a new container view is
 * filled, and the row is re-bound. release marks the item destroyed and frees the ad and any
 * pending load, and a load that finishes afterwards destroys its result instead of showing it.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public final class PrivateMessageAdItem extends AbstractItem implements ChildItem {
    /**
     * When true, each bind hides the holder's label view, if the layout has one.
     */
    public boolean hideLabel;
    public NativeAd adData;
    /**
     * One view shared across binds; it can sit inside only one parent at a time.
     */
    NativeAdWrapperContainerView adView;
    /**
     * Non-null only while a load is running, which keeps a second click from starting another
     * load.
     */
    AdLoadCallbackHolder adLoader;
    /**
     * Set by release so a load that finishes late frees its ad instead of showing it.
     */
    boolean destroyed;
    private int layoutId;
    private ContactGroupItem group;
    /**
     * Makes the view events fire once per item, however many times it is bound.
     */
    private boolean adViewed;

    public PrivateMessageAdItem(NativeAdWrapperContainerView adView, NativeAd data, int layoutId) {
        this.adData = data;
        this.adView = adView;
        this.layoutId = layoutId;

        initFlags();
        setDraggable(false);
        setSwipeable(false);
    }

    // Loads a replacement ad after the shown one has been clicked.
    private void loadAd(final ItemAdapter adapter, final int position) {
        if (adLoader == null) {
            // The chance is recorded under the same placement name before the loader is created.
            AdLoaderFactory.recordChance("PrivateMessage");
            adLoader = AdLoaderFactory.create("PrivateMessage");
            adLoader.load(new AdLoadCallbackHolder.AdLoadListener() {
                @Override
                public final void onAdError(AdError adError) {
                    // Clearing the loader on error lets the next click try again.
                    adLoader = null;
                }

                @Override
                public final void onAdsLoaded(List<NativeAd> ads) {
                    adLoader = null;
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }
                    if (PrivateMessageAdItem.this.adData != null) {
                        // The ad being replaced is destroyed before the destroyed check, so a
                        // released item also frees it.
                        PrivateMessageAdItem.this.adData.destroy();
                    }
                    if (PrivateMessageAdItem.this.destroyed) {
                        PrivateMessageAdItem.this.adData = null;
                        ads.get(0).destroy();
                    } else {
                        PrivateMessageAdItem.this.adData = ads.get(0);
                        PrivateMessageAdItem.this.adData.setClickListener(new NativeAd.NativeClickListener() {
                            @Override
                            public final void onClicked() {
                                EventTracker.logEvent("PrivateMessage_Private_Ads_Clicked");
                                EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_ads_clicked");
                                // This listener keeps the position given to the call that loaded
                                // the ad, unlike the one set in bindViewHolder, which reads the
                                // holder's position when clicked.
                                loadAd(adapter, position);
                            }
                        });
                        // A fresh container is built with the old view's context and filled with
                        // the new ad, then notifyItemChanged makes bindViewHolder place it.
                        PrivateMessageAdItem.this.adView = new NativeAdWrapperContainerView(adView.getContext());
                        PrivateMessageAdItem.this.adView.fillNativeAd(ads.get(0));
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public final int getLayoutId() {
        return layoutId;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AdViewHolder(inflater.inflate(layoutId, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, final RecyclerView.ViewHolder holder, final int position) {
        AdViewHolder vh = (AdViewHolder) holder;
        if (adData != null) {
            // Clearing the old parent frees the shared ad view before it is added to this holder's
            // container.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            vh.container.removeAllViews();
            vh.container.addView(adView);
            // The listener is re-registered on every bind so that it carries the current adapter
            // and holder, whose position is read when the click happens.
            adData.setClickListener(new NativeAd.NativeClickListener() {
                @Override
                public final void onClicked() {
                    EventTracker.logEvent("PrivateMessage_Private_Ads_Clicked");
                    EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_ads_clicked");
                    loadAd(adapter, holder.getAdapterPosition());
                }
            });
            if (!adViewed) {
                adViewed = true;
                EventTracker.logEvent("PrivateMessage_Private_Ads_Viewed");
                EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_ads_viewed");
            }

            // The label's visibility is set on every bind, so a recycled holder does not keep
            // whatever state it last had.
            if (vh.label != null) {
                vh.label.setVisibility(hideLabel ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final void setGroup(ItemParent g) {
        group = (ContactGroupItem) g;
    }

    @Override
    public final ItemParent getGroup() {
        return group;
    }

    public final void release() {
        // Flag first, so a load callback that runs after this sees it and destroys its own ad.
        destroyed = true;
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrivateMessageAdItem that = (PrivateMessageAdItem) o;
        // Compares by identity of the current ad object, so the result changes when a replacement
        // ad arrives.
        return that.adData == adData;
    }

    final class AdViewHolder extends BaseViewHolder {
        private RelativeLayout container;
        private View label;

        private AdViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            container = (RelativeLayout) itemView.findViewById(R.id.aav);
            label = itemView.findViewById(R.id.vl);
        }

        @Override
        public final View getContainer() {
            return container;
        }
    }
}
