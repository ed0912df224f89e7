package com.ralrilin.privacy;

/**
 * Shows one ad in a container; destroy ends all further display.
 */
public interface AdPresenter {

    void destroy();
    void setListener(AdPresenter.Listener listener);
    void show(boolean animate);

    /** The view that shows the ad for a screen; presenters that show in their own container make none. */
    default android.view.View createView(AdViewCallback callback) {
        return null;
    }

    interface Listener {
        void onAdShown();
        void onAdClosed();
    }
}
