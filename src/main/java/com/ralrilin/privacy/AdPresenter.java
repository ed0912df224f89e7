package com.ralrilin.privacy;

/**
 * Shows one ad in a container; destroy ends all further display.
 */
public interface AdPresenter {

    void destroy();
    void setListener(AdPresenter.Listener listener);
    void show(boolean animate);

    interface Listener {
        void onAdShown();
        void onAdClosed();
    }
}
