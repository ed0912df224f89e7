package com.bridazo.test.module.appprotect.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import net.vallara.ads.base.NormalAd;

/**
 * The lock screen's upper area: the locked app's icon and name on its first page, where an ad or
 * a recommendation may stand instead (ads never load here, so the app page stays).
 */
public class PresentationPanelArea extends FrameLayout {
    public final Pager pager = new Pager();
    private OnPageScrollListener scrollListener;
    private boolean hasContent;

    public PresentationPanelArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, OnPageScrollListener listener) {
        scrollListener = listener;
        listener.onPageSelected(pager.currentItem);
    }

    public int getAdsPagerCurrentItem() {
        return pager.currentItem;
    }

    public void setAppInfo(Drawable icon, String appLabel) {
        ((ImageView) findViewById(R.id.a_y)).setImageDrawable(icon);
        ((TextView) findViewById(R.id.a_z)).setText(appLabel);
    }

    public void setAppNameColor(int color) {
        ((TextView) findViewById(R.id.a_z)).setTextColor(color);
    }

    public void showAd(NormalAd ad) {
        hasContent = ad != null;
    }

    /** A loaded native ad or a placement's view for the pager; none loads here. */
    public void addNativeAd(Object ad) {
        hasContent = ad != null;
    }

    public void showPresentation() {
        hasContent = true;
    }

    public void hideAd() {
        hasContent = false;
    }

    public void showEmptyState() {
        hasContent = false;
    }

    public void showRecommend(String packageName) {
        hasContent = packageName != null;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public void playAnimation(Animation animation) {
        findViewById(R.id.a_y).startAnimation(animation);
    }

    public void pause() {
        pager.autoScroll = false;
    }

    public void destroy() {
        scrollListener = null;
    }

    public class Pager {
        public boolean autoScroll;
        int currentItem;

        public void refresh() {
            if (scrollListener != null) {
                scrollListener.onPageSelected(currentItem);
            }
        }
    }

    public interface OnPageScrollListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset);
    }
}
