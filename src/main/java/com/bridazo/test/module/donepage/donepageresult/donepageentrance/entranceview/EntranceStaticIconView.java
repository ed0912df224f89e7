/*
 * Shows an icon with an optional title and subtitle. The only motion is a fade-in of the whole
 * view. startEntrance arms pendingAction and reports onEntranceReady. The content appears only
 * when finishEntrance runs, either called directly or through runPendingAction. After release,
 * neither startEntrance nor finishEntrance does anything.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.FadeInterpolator;
import com.ralrilin.privacy.R;

/**
 * Entrance with no animation of its own. The whole view starts transparent and fades in on
 * finishEntrance.
 */
public class EntranceStaticIconView extends LinearLayout implements EntranceView {

    private TextView titleView;
    private TextView subtitleView;
    private AppCompatImageView iconView;
    private EntranceListener listener;
    private boolean dismissed;
    /**
     * Makes finishEntrance run once; a second call, direct or through the pending action, is
     * ignored.
     */
    private boolean started;
    private Runnable pendingAction;

    public EntranceStaticIconView(Context context) {
        super(context);
        initView(context);
    }

    public EntranceStaticIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EntranceStaticIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ms, this);
        titleView = (TextView) findViewById(R.id.ac0);
        subtitleView = (TextView) findViewById(R.id.ac1);
        iconView = (AppCompatImageView) findViewById(R.id.abz);

        // Both labels stay hidden until a non-empty text is set for them.
        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);

        // Fully transparent until finishEntrance fades it in, so the initial content is not seen.
        setAlpha(0);
    }

    @Override
    public void startEntrance() {
        if (dismissed)
            return;

        // Ends immediately. The pending action is the only link to finishEntrance unless the caller
        // calls it directly.
        pendingAction = new Runnable() {
            @Override
            public void run() {
                finishEntrance();
            }
        };

        if (null != listener) {
            // The listener learns that the view is ready; showing the content is left to whoever
            // calls finishEntrance or runPendingAction.
            listener.onEntranceReady();
        }
    }

    @Override
    public void finishEntrance() {
        if (dismissed || started)
            return;

        pendingAction = null;
        started = true;

        // Fades the whole view from 0 to 1 over 375 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        animator.setDuration(375);
        animator.setInterpolator(new FadeInterpolator());
        animator.start();

        // onShowContent fires as soon as the fade starts, not when it ends.
        if (null != listener) {
            listener.onShowContent();
        }
    }

    @Override
    public void release() {
        dismissed = true;
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return this;
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public View getLabelTitleView() {
        return titleView;
    }

    @Override
    public void setEntranceListener(EntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        // Empty or null text leaves the subtitle's visibility as it was, which is hidden by
        // default.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(VISIBLE);
        }

        subtitleView.setText(subtitle);

        // Subtitle alpha is 1 when no title shows and 0.54 once a non-empty title is set. With a
        // non-empty title, either call order ends at 0.54: setLabelTitle dims the subtitle
        // afterwards, or setLabelSubtitle sees the title visible and leaves it dimmed.
        if (titleView.getVisibility() == GONE) {
            subtitleView.setAlpha(1F);
        }
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            subtitleView.setAlpha(0.54F);
        }

        titleView.setText(title);
    }

    public void setModuleIcon(String iconName) {
    }

    @Override
    public void runPendingAction() {
        // Does nothing before startEntrance or after finishEntrance has run, because pendingAction
        // is null then.
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
