/*
 * View holder for a card with an icon, a title, a subtitle, a card view, a container and a list of
 * image views, all found by id in the inflated layout. createView inflates the layout without a
 * parent, so the root's layout params are dropped; DonePageAdapter.onCreateViewHolder sets new
 * ones on holders it creates. imageViews holds four or five views depending on screen density.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class MultiImageCardViewHolder extends BaseCardViewHolder {
    public final AppCompatImageView icon;
    public final List<ImageView> imageViews = new ArrayList<>();
    public final TextView title;
    public final TextView subtitle;
    public final CardView cardView;
    public final FrameLayout container;

    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.i3, null);
    }

    public static int getLayoutId() {
        return R.layout.i3;
    }

    public MultiImageCardViewHolder(View view) {
        super(view);

        icon = (AppCompatImageView) view.findViewById(R.id.xf);
        title = (TextView) view.findViewById(R.id.akx);
        subtitle = (TextView) view.findViewById(R.id.akv);
        cardView = (CardView) view.findViewById(R.id.a_c);
        container = (FrameLayout) view.findViewById(R.id.ts);

        imageViews.add((ImageView) view.findViewById(R.id.x7));
        imageViews.add((ImageView) view.findViewById(R.id.x8));
        imageViews.add((ImageView) view.findViewById(R.id.x9));
        imageViews.add((ImageView) view.findViewById(R.id.x_));
        // The fifth image is only shown on high-density screens
        if (AppContext.getContext().getResources().getDisplayMetrics().densityDpi >= 320) {
            imageViews.add((ImageView) view.findViewById(R.id.xa));
        }
    }

    @Override
    public final void reset() {
    }
}
