/*
 * Stand-in for the ad SDK's native-ad container (ad services are not rebuilt): holds the ad
 * layout and the views an ad would fill; the stand-in loaders never hand it an ad.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallara.ads.base.h;

import java.util.List;

public class b_2 extends FrameLayout {
    private View actionView;
    private TextView bodyView;
    private AcbNativeAdIconView iconView;
    private TextView titleView;
    private ViewGroup choiceView;
    private AcbNativeAdPrimaryView primaryView;
    private TextView subTitleView;
    private List<View> clickViews;

    public b_2(Context context) {
        super(context);
    }

    /** Sets the ad layout. */
    public void a(View layout) {
        removeAllViews();
        addView(layout);
    }

    /** The ad layout set by a(View), the view that takes the ad's clicks. */
    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The ad's corner mark ("Ad"), which a vendor's policy may require; no layout of this app has one. */
    public View getAdCornerView() {
        return null;
    }

    public void setAdActionView(View view) {
        actionView = view;
    }

    public void setAdBodyView(TextView view) {
        bodyView = view;
    }

    public void setAdIconView(AcbNativeAdIconView view) {
        iconView = view;
    }

    public void setAdTitleView(TextView view) {
        titleView = view;
    }

    public void setAdChoiceView(ViewGroup view) {
        choiceView = view;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView view) {
        primaryView = view;
    }

    /** The views that would take the ad's clicks. */
    public void setClickViewList(List<View> views) {
        clickViews = views;
    }

    public View getAdActionView() {
        return actionView;
    }

    public TextView getAdBodyView() {
        return bodyView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return iconView;
    }

    public TextView getAdTitleView() {
        return titleView;
    }

    public TextView getAdSubTitleView() {
        return subTitleView;
    }

    public ViewGroup getAdChoiceView() {
        return choiceView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return primaryView;
    }

    /** Fills the layout with the ad, marking it shown. */
    public void a(h ad) {
        ad.k = true;
    }
}
