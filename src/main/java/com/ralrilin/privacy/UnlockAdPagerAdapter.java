/*
 * Pager adapter whose pages list holds placeholder, native-ad, express-ad and placeholder-view
 * items, with instantiateItem building each page's view according to its type. The constructor
 * puts a PlaceholderPage at index 0, and clearNonPlaceholderPages keeps only such pages, calling
 * o() on the ad of each native page it removes. When express ads are enabled, an ExpressAdPage is
 * built and stored in expressPage but is not added to pages by the constructor. getItemPosition
 * makes the pager rebuild every page on each notifyDataSetChanged.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public final class UnlockAdPagerAdapter extends BasePagerAdapter {
    /**
     * Told when the express ad reports it was shown; may be null.
     */
    public AdViewedListener listener;
    public List<PageItem> pages = new LinkedList<>();
    /**
     * Stays -1 until the express ad is first shown, then holds the wall-clock millis of the latest
     * show.
     */
    public long adViewedTime = -1;
    /**
     * Bound to the Looper of the thread that constructs the adapter.
     */
    public Handler handler = new Handler();
    private Context context;
    /**
     * Null when express ads are disabled.
     */
    public AdPageItem expressPage;

    /**
     * instantiateItem inflates a fresh layout for this holder each time the page is built.
     */
    public final class NativeAdPage implements PageItem {
        public NativeAdHolder nativeAd;

        public NativeAdPage(NativeAdHolder nativeAdHolder) {
            this.nativeAd = nativeAdHolder;
        }
    }

    /**
     * Holds a single ExpressAdWrapperView, so the same view is added every time this page is
     * instantiated.
     */
    final class ExpressAdPage implements AdPageItem {
        private ExpressAdWrapperView adView;

        ExpressAdPage(ExpressAdWrapperView expressAdWrapperView) {
            this.adView = expressAdWrapperView;
        }

        @Override
        public final View getView() {
            return this.adView;
        }

        /**
         * Logs the show with the cached count for AppLockerExpress, records a chance, resets the
         * view's viewed flag and always returns false.
         */
        @Override
        public final boolean showAd() {
            EventTracker.logEventWithParams("showExpressedAd", new String[]{"withBackUpAd", "False", "cacheFreezeExpressAdCount", String.valueOf(ExpressAdManager.getAdsCount("AppLockerExpress"))});
            ExpressAdManager.recordChance("AppLockerExpress");
            this.adView.resetAdViewed();
            return false;
        }

        @Override
        public final void destroy() {
            this.adView.destroy();
        }
    }

    /**
     * Pages that own a ready-made view, which instantiateItem adds to the pager directly.
     */
    public interface AdPageItem extends PageItem {
        View getView();

        boolean showAd();

        void destroy();
    }

    /**
     * Its private constructor lets only the enclosing adapter create it.
     */
    public final class PlaceholderPage implements PageItem {
        private PlaceholderPage() {
        }
    }

    /**
     * Carries a caller-supplied view, which instantiateItem adds at full size.
     */
    public final class PlaceholderPageView implements PageItem {
        View view;

        public PlaceholderPageView(View view) {
            this.view = view;
        }
    }

    public interface PageItem {
    }

    public interface AdViewedListener {
        void onAdViewed();
    }

    public UnlockAdPagerAdapter(Context context) {
        this.context = context;
        this.pages.add(0, new PlaceholderPage());
        if (GoogleAccountHelper.isExpressAdEnabled()) {
            final ExpressAdWrapperView expressAdWrapperView = new ExpressAdWrapperView(context, "AppLockerExpress");
            expressAdWrapperView.setAutoSwitchAd(0);
            expressAdWrapperView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                @Override
                public final void onAdShown() {
                    EventTracker.logEventWithParams("AppLock_PageUnlock_Ads_Viewed", new String[]{"Source", "ExpressAds", "AdPlacement", "FreezeExpress"});
                    // The listener is optional, but adViewedTime is updated on every show either
                    // way.
                    if (UnlockAdPagerAdapter.this.listener != null) {
                        UnlockAdPagerAdapter.this.listener.onAdViewed();
                    }
                    UnlockAdPagerAdapter.this.adViewedTime = System.currentTimeMillis();
                }

                @Override
                public final void onAdClicked() {
                    expressAdWrapperView.setClickCallback(null);
                    EventTracker.logEventWithParams("AppLock_PageUnlock_Ads_Clicked", new String[]{"Source", "ExpressAds", "AdPlacement", "FreezeExpress"});
                }
            });
            this.expressPage = new ExpressAdPage(expressAdWrapperView);
        }
    }

    /**
     * Removes pages through the iterator, avoiding ConcurrentModificationException; for example,
     * [placeholder, native, express] becomes [placeholder], with o() called on the native page's
     * ad before it is removed.
     */
    public final void clearNonPlaceholderPages() {
        Iterator<PageItem> it = this.pages.iterator();
        while (it.hasNext()) {
            PageItem pageItem = it.next();
            if (!(pageItem instanceof PlaceholderPage)) {
                if (pageItem instanceof NativeAdPage) {
                    ((NativeAdPage) pageItem).nativeAd.nativeAd.o();
                }
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // obj is the view instantiateItem returned, so the cast holds; its tag is cleared before
        // removal.
        View view = (View) obj;
        view.setTag(null);
        viewGroup.removeView(view);
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    // Always report the item as changed so every page is rebuilt on notifyDataSetChanged().
    @Override
    public final int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        View adView;
        // get(i) on a LinkedList walks the list, so the lookup costs O(i).
        PageItem pageItem = this.pages.get(i);
        Object obj;
        if (pageItem instanceof NativeAdPage) {
            NativeAdHolder nativeAdHolder = ((NativeAdPage) pageItem).nativeAd;
            // The holder's click listener is set again on every instantiation.
            adView = LayoutInflater.from(this.context).inflate(R.layout.fk, null);
            nativeAdHolder.setClickListener(new NativeAdHolder.NativeClickListener() {
                @Override
                public final void onClicked() {
                    EventTracker.logEventWithParams("AppLock_PageUnlock_Ads_Clicked", new String[]{"Source", "NativeAds"});
                    EventTracker.logEventWithParams("Ad_Clicked", new String[]{"From", "AppLock"});
                    EventLogger2.logTopicEvent("topic-1513056454676-20", "applock_ads_clicked");
                    EventLogger2.logTopicEvent("topic-1508404329637", "applock_normal_ads_clicked");
                    EventLogger2.logTopicEvent("topic-1508404329637", "applock_all_ads_clicked");
                }
            });
            NativeAdWrapperContainerView nativeAdWrapperContainerView = new NativeAdWrapperContainerView(this.context);
            nativeAdWrapperContainerView.setContentLayout(adView);
            nativeAdWrapperContainerView.setAdActionView(adView.findViewById(R.id.ak));
            nativeAdWrapperContainerView.setAdBodyView((TextView) adView.findViewById(R.id.ap));
            AcbNativeAdPrimaryView acbNativeAdPrimaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.bb);
            // RGB_565 uses half the memory of ARGB_8888 per pixel but keeps no alpha.
            acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            nativeAdWrapperContainerView.setAdPrimaryView(acbNativeAdPrimaryView);
            nativeAdWrapperContainerView.setAdTitleView((TextView) adView.findViewById(R.id.bk));
            nativeAdWrapperContainerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.au));
            nativeAdWrapperContainerView.fillNativeAd2(nativeAdHolder);
            viewGroup.addView(nativeAdWrapperContainerView);
            obj = nativeAdWrapperContainerView;
        } else if (pageItem instanceof AdPageItem) {
            // getView() returns the stored view both times, so the added view and the returned key
            // are the same object for isViewFromObject.
            viewGroup.addView(((AdPageItem) pageItem).getView());
            obj = ((AdPageItem) pageItem).getView();
        } else if (pageItem instanceof PlaceholderPageView) {
            // -1, -1 are MATCH_PARENT for width and height.
            viewGroup.addView(((PlaceholderPageView) pageItem).view, -1, -1);
            obj = ((PlaceholderPageView) pageItem).view;
        } else {
            // A PlaceholderPage, or any other item, gets a new empty View that is returned without
            // being added to viewGroup.
            obj = new View(this.context);
        }
        return obj;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Identity comparison works because instantiateItem returns the page's view itself as the
        // key object.
        return view == obj;
    }
}
