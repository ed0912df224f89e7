/*
 * A RelativeLayout that inflates its own layout and acts as a ContentPageView with no entrance
 * motion. playEntranceAnimation starts the action button's flash at once and notifies the optional
 * listener unless dismiss has already been called. The remaining methods pass text, the click
 * listener and extra content on to the cached child views.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.ContentListener;
import com.ralrilin.privacy.ContentPageView;
import com.ralrilin.privacy.R;

public class ContentPhotoView extends RelativeLayout implements ContentPageView {
    private TextView bodyText;
    private View extraView;
    private FrameLayout contentContainer;
    private AppCompatImageView primaryImage;
    private AppCompatImageView iconImage;
    private TextView titleText;
    private FlashButton actionButton;
    private ContentListener listener;

    /**
     * Set only by dismiss and never reset, so once it is true, later playEntranceAnimation calls
     * do nothing.
     */
    private boolean dismissed;

    public ContentPhotoView(Context context) {
        super(context);
        initViews(context);
    }

    public ContentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this before any setter can run, because all the setters use these
     * cached fields.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.n3, this);
        primaryImage = (AppCompatImageView) findViewById(R.id.ac3);
        iconImage = (AppCompatImageView) findViewById(R.id.ac7);
        titleText = (TextView) findViewById(R.id.ac9);
        bodyText = (TextView) findViewById(R.id.ac4);
        actionButton = (FlashButton) findViewById(R.id.ac5);
        contentContainer = (FrameLayout) findViewById(R.id.a_0);
        extraView = findViewById(R.id.ac8);
    }

    @Override
    public void playEntranceAnimation() {
        // There is no delay here, so the flash and the listener callback happen within the call
        // itself, and the listener must be set before this call to be notified.
        if (!dismissed) {
            actionButton.setRepeatCount(10);
            actionButton.startFlash();
            if (listener != null) {
                listener.onContentShown();
            }
        }
    }

    @Override
    public void addContentView(View contentView) {
        // Each call adds another child that fills the container, and existing children are kept.
        contentContainer.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        // Flags the view so that later entrance calls are ignored, and stops any flash already
        // running.
        dismissed = true;
        actionButton.stopFlash();
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public AppCompatImageView getIconView() {
        return iconImage;
    }

    @Override
    public AppCompatImageView getPrimaryView() {
        return primaryImage;
    }

    @Override
    public void setActiveClickListener(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setContentAction(CharSequence contentAction) {
        actionButton.setText(contentAction);
    }

    @Override
    public void setContentBody(CharSequence contentBody) {
        bodyText.setText(contentBody);

    }

    public void setContentListener(ContentListener contentListener) {
        this.listener = contentListener;
    }

    @Override
    public void setContentTitle(CharSequence contentTitle) {
        titleText.setText(contentTitle);
    }
}
