/*
 * Contract for a header view that runs an entrance, reports readiness and content time to an
 * EntranceListener, can run a deferred finish on demand, and ignores calls after release.
 */
package com.ralrilin.privacy;

import android.view.View;

public abstract interface EntranceView {
    public abstract void runPendingAction();

    public abstract void startEntrance();

    public abstract void finishEntrance();

    public abstract void release();

    public abstract View getEntranceView();

    public abstract View getLabelSubtitleView();

    public abstract View getLabelTitleView();

    public abstract void setEntranceListener(EntranceListener listener);

    public abstract void setLabelSubtitle(CharSequence text);

    public abstract void setLabelTitle(CharSequence text);
}
