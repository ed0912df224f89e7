/*
 * View holder for a text card with an icon, a title, a subtitle, a description, a card view and a
 * container, all looked up by id. It records the icon's padding at construction. reset then
 * restores that padding, sets the icon's scale back to 1 and clears all three texts.
 * DonePageAdapter calls reset before each bind, so these changes from an earlier card do not carry
 * into the next.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TextCardViewHolder extends BaseCardViewHolder {
    public final AppCompatImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final TextView description;
    public final CardView cardView;
    public final FrameLayout container;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ht, null);
    }

    public static int getLayoutId() {
        return R.layout.ht;
    }

    public TextCardViewHolder(View view) {
        super(view);

        icon = (AppCompatImageView) view.findViewById(R.id.xf);
        title = (TextView) view.findViewById(R.id.akx);
        subtitle = (TextView) view.findViewById(R.id.akw);
        description = (TextView) view.findViewById(R.id.akv);
        cardView = (CardView) view.findViewById(R.id.a_c);
        container = (FrameLayout) view.findViewById(R.id.ts);

        // Captured once from the inflated layout; these are the values reset restores.
        paddingLeft = icon.getPaddingLeft();
        paddingTop = icon.getPaddingTop();
        paddingRight = icon.getPaddingRight();
        paddingBottom = icon.getPaddingBottom();
    }

    @Override
    public final void reset() {
        icon.setScaleX(1.0f);
        icon.setScaleY(1.0f);
        icon.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        title.setText("");
        subtitle.setText("");
        description.setText("");
    }
}
