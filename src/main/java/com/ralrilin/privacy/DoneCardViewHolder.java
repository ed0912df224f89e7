/*
 * Holds a done-page card's views, looked up once by id in the constructor so binding code can set
 * them directly.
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

/**
 * 完成页卡片的 ViewHolder
 */
public final class DoneCardViewHolder extends BaseCardViewHolder {
    public final AppCompatImageView icon;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView buttonView;
    public final CardView cardView;
    public final FrameLayout cardContainer;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ImageView arrowIcon;
    public final TextView primaryLabel;
    public final TextView secondaryLabel;
    public final TextView tertiaryLabel;

    public DoneCardViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the layout puts a view of that type under the id. A missing id yields
        // null, and a mismatched type throws ClassCastException.
        icon = (AppCompatImageView) itemView.findViewById(R.id.xg);
        titleView = (TextView) itemView.findViewById(R.id.am4);
        subtitleView = (TextView) itemView.findViewById(R.id.aky);
        buttonView = (TextView) itemView.findViewById(R.id.akr);
        cardView = (CardView) itemView.findViewById(R.id.a_c);
        cardContainer = (FrameLayout) itemView.findViewById(R.id.ts);
        leftIcon = (ImageView) itemView.findViewById(R.id.xc);
        rightIcon = (ImageView) itemView.findViewById(R.id.xd);
        arrowIcon = (ImageView) itemView.findViewById(R.id.xe);
        primaryLabel = (TextView) itemView.findViewById(R.id.aks);
        secondaryLabel = (TextView) itemView.findViewById(R.id.akt);
        tertiaryLabel = (TextView) itemView.findViewById(R.id.aku);
    }

    public static View inflateView(Context context) {
        // With a null parent the XML root's layout_ attributes are ignored, so the container that
        // later adopts the view decides its size.
        return LayoutInflater.from(context).inflate(R.layout.i4, null);
    }

    public static int getLayoutId() {
        // Same layout as inflateView, for callers that inflate it themselves.
        return R.layout.i4;
    }

    @Override
    public final void reset() {
        // do nothing
    }
}
