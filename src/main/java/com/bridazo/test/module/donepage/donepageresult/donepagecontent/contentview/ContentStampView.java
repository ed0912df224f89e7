/*
 * A ContentPageView built on RelativeLayout that inflates a layout, keeps references to its
 * header, badge, footer, image, text and button children, and forwards the setter calls to them.
 * playEntranceAnimation waits 280 ms, then runs a 200 ms set that raises and fades in the header,
 * grows and fades in the badge and fades in the footer. When that set ends, and only if the view
 * has not been dismissed, it pins the final values, starts the action button's flash and notifies
 * the listener. dismiss sets a flag that both entry points check, and it stops the flash.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.ContentListener;
import com.ralrilin.privacy.ContentPageView;
import com.ralrilin.privacy.EntranceInterpolator;
import com.ralrilin.privacy.R;

public class ContentStampView extends RelativeLayout implements ContentPageView {
    private View   headerView;
    private View   badgeView;
    private TextView bodyText;
    private View   extraView;
    private View   footerView;
    private FrameLayout contentContainer;
    private AppCompatImageView primaryImage;
    private AppCompatImageView  iconImage;
    private TextView    titleText;
    private FlashButton actionButton;
    /**
     * May be null, and then nothing is notified; it is read only when the entrance animation ends.
     */
    private ContentListener listener;

    /**
     * Once dismiss sets this, it is never cleared, so the entrance and the flash cannot be
     * restarted on this instance.
     */
    private boolean dismissed;

    public ContentStampView(Context context) {
        super(context);
        initViews(context);
    }

    public ContentStampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentStampView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * This must run in each constructor, because all the setters and getters rely on the fields
     * assigned here.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.n4, this);
        headerView = findViewById(R.id.ab_);
        badgeView = findViewById(R.id.aba);
        footerView = findViewById(R.id.ab7);
        primaryImage = (AppCompatImageView) findViewById(R.id.a9z);
        iconImage = (AppCompatImageView) findViewById(com.facebook.ads.R.id.icon_view);
        titleText = (TextView) findViewById(R.id.abc);
        bodyText = (TextView) findViewById(R.id.ab9);
        actionButton = (FlashButton) findViewById(R.id.ab8);
        contentContainer = (FrameLayout) findViewById(R.id.a_0);
        extraView = findViewById(R.id.abb);

        // On API 21 and above the medium sans-serif family is requested by name; below that, plain
        // sans-serif is used.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            actionButton.setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
        }else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public void playEntranceAnimation() {
        // If dismiss was called first, nothing is built or started; a dismissal that comes later
        // is handled in onAnimationEnd.
        if (!dismissed) {
            // The header moves from 90 px down to its resting offset of 0 and fades from 0 to 1,
            // the badge scales from 0.3 to 1 on both axes while fading in, and the footer only
            // fades.
            ObjectAnimator moveHeader = ObjectAnimator
                    .ofFloat(headerView, "translationY", 90, 0);
            ObjectAnimator showHeader = ObjectAnimator.ofFloat(headerView, "alpha", 0, 1);
            ObjectAnimator showBadgeX = ObjectAnimator.ofFloat(badgeView, "scaleX", 0.3f, 1);
            ObjectAnimator showBadgeY = ObjectAnimator.ofFloat(badgeView, "scaleY", 0.3f, 1);
            ObjectAnimator showBadge = ObjectAnimator.ofFloat(badgeView, "alpha", 0, 1);
            ObjectAnimator showFooter = ObjectAnimator.ofFloat(footerView, "alpha", 0, 1);

            AnimatorSet moveAnimation = new AnimatorSet();
            moveAnimation.setInterpolator(new EntranceInterpolator());
            moveAnimation.setDuration(200L);
            moveAnimation.playTogether(moveHeader, showHeader, showBadgeX, showBadgeY, showBadge, showFooter);
            // All six animators share one interpolator and one duration, and the start delay holds
            // them back together, so 280 ms plus 200 ms puts the end near 480 ms.
            moveAnimation.setStartDelay(280L);
            moveAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // dismiss does not cancel this set, so this callback can fire after a
                    // dismissal and has to check the flag itself.
                    if (!dismissed) {
                        // The end state is written directly, so the views rest at offset 0, full
                        // scale and full opacity whatever the interpolator's last output was.
                        headerView.setTranslationY(0);
                        headerView.setAlpha(1);
                        badgeView.setScaleX(1);
                        badgeView.setScaleY(1);
                        badgeView.setAlpha(1);
                        footerView.setAlpha(1);
                        actionButton.setRepeatCount(10);
                        actionButton.startFlash();
                        if (listener != null) {
                            listener.onContentShown();
                        }
                    }
                }
            });
            moveAnimation.start();
        }
    }

    @Override
    public void addContentView(View contentView) {
        // Views added across calls accumulate in the container, and each one is sized to fill it.
        contentContainer.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        // A running AnimatorSet is not cancelled here; its end callback sees this flag and skips
        // the flash and the notification.
        dismissed = true;
        actionButton.stopFlash();
    }

    @Override
    public View getContentView() {
        // Returns this layout itself, which callers place into their own view tree.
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

    /**
     * It can be assigned at any time before the entrance animation ends and still be notified.
     */
    public void setContentListener(ContentListener contentListener) {
        this.listener = contentListener;
    }

    @Override
    public void setContentTitle(CharSequence contentTitle) {
        titleText.setText(contentTitle);
    }
}
