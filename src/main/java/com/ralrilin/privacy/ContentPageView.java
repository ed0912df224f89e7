package com.ralrilin.privacy;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

/**
 * The content card of a done page or full-page promotion: an icon, a picture, a title, a body and
 * an action button, shown with an entrance animation.
 * <p>
 * Callers know it as DonePageContentCard, with DefaultDonePageContentCard(context) as the plain
 * card (ContentPhotoView); their calls map as: playAnimation/startAnimation/onLayoutReady/show =
 * playEntranceAnimation; release = dismiss; setExtraView = addContentView.
 */
public interface ContentPageView {
    void playEntranceAnimation();

    void addContentView(View contentView);

    void dismiss();

    View getContentView();

    AppCompatImageView getIconView();

    AppCompatImageView getPrimaryView();

    void setActiveClickListener(View.OnClickListener onClickListener);

    void setContentAction(CharSequence contentAction);

    void setContentBody(CharSequence contentBody);

    void setContentTitle(CharSequence contentTitle);
}
