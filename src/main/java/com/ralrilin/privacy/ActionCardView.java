/*
 * Contract for a content card: text setters, an action click listener, its icon and primary image
 * views, an entrance animation and a release call; ActionCardLayout implements it.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public interface ActionCardView {
    void playEntranceAnimation();

    void addContent(View view);

    void release();

    View getContentView();

    AppCompatImageView getIconView();

    AppCompatImageView getPrimaryView();

    void setActiveClickListener(View.OnClickListener onClickListener);

    void setContentAction(CharSequence text);

    void setContentBody(CharSequence title);

    void setContentTitle(CharSequence title);
}
