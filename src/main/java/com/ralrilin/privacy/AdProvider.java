package com.ralrilin.privacy;

import android.view.View;

/**
 * Stand-in for the ad SDK's provider of full-screen ad presenters (ad services are not rebuilt):
 * it is disabled and has no presenter and no view to give.
 */
public class AdProvider {
    private static final AdProvider INSTANCE = new AdProvider();

    public static AdProvider getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public AdPresenter getPresenter() {
        return null;
    }

    public View createView(AdViewCallback callback) {
        return null;
    }

    public View createView(AdCallback callback) {
        return null;
    }

    public void cancel() {
    }
}
