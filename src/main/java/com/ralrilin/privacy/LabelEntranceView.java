/*
 * An entrance with no animation that only shows a title and subtitle. startEntrance stores a
 * deferred finish and at once tells the listener it is ready. finishEntrance, which runs only
 * once, drops that deferred finish and tells the listener to show content. runPendingAction lets
 * the owner finish the entrance later if nothing else has.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LabelEntranceView extends LinearLayout implements EntranceView {

    private TextView titleText;
    private TextView subtitleText;
    private boolean isDestroyed;
    private Runnable pendingRunnable;
    private EntranceListener listener;
    /**
     * Set by the first finishEntrance and never cleared, so onShowContent fires at most once even
     * when both the listener and the deferred runnable call finish.
     */
    private boolean isScheduled;

    public LabelEntranceView(Context context) {
        super(context);
        inflate(context, R.layout.lu, this);
        titleText = (TextView) findViewById(R.id.a8f);
        subtitleText = (TextView) findViewById(R.id.a8e);
    }

    @Override
    public final void runPendingAction() {
        if (null != pendingRunnable) {
            pendingRunnable.run();
            // The runnable's finishEntrance already clears pendingRunnable; this line also covers
            // the case where that call returned early because the view was released.
            pendingRunnable = null;
        }
    }

    @Override
    public final void startEntrance() {
        if (isDestroyed) {
            return;
        }
        pendingRunnable = new Runnable() {
            @Override
            public final void run() {
                finishEntrance();
            }
        };
        if (listener != null) {
            listener.onEntranceReady();
        }
    }

    @Override
    public final void finishEntrance() {
        if (isDestroyed || isScheduled) {
            return;
        }
        pendingRunnable = null;
        isScheduled = true;
        if (listener != null) {
            listener.onShowContent();
        }
    }

    @Override
    public final void release() {
        // Never cleared; after it, startEntrance and finishEntrance do nothing.
        isDestroyed = true;
    }

    @Override
    public final View getEntranceView() {
        return this;
    }

    public final View getLabelContainerView() {
        return this;
    }

    @Override
    public final View getLabelSubtitleView() {
        return subtitleText;
    }

    @Override
    public final View getLabelTitleView() {
        return titleText;
    }

    @Override
    public final void setEntranceListener(EntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setLabelSubtitle(CharSequence subtitle) {
        subtitleText.setText(subtitle);
    }

    @Override
    public final void setLabelTitle(CharSequence title) {
        titleText.setText(title);
    }
}
