package com.bridazo.test.module.donepage;

import android.app.Activity;

import com.ralrilin.privacy.DonePageUtils;

/**
 * Opens the done page after a module's job through {@link DonePageUtils#startDonePage}, which
 * marks the done-page session and picks the page. launch, start and show are the names the
 * modules call it by.
 */
public final class DonePageLauncher {

    private DonePageLauncher() {
    }

    public static void launch(Activity origin, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        DonePageUtils.startDonePage(origin, moduleName, toolbarTitle, labelTitle, labelSubtitle);
    }

    public static void start(Activity origin, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        launch(origin, moduleName, toolbarTitle, labelTitle, labelSubtitle);
    }

    public static void show(Activity origin, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        launch(origin, moduleName, toolbarTitle, labelTitle, labelSubtitle);
    }

    /** Readies the done page's interstitial ad before the job ends; prepare and init are other names of it. */
    public static void preload() {
        DonePageManager.getInstance().prepareInterstitialAd();
    }

    public static void prepare() {
        preload();
    }

    public static void init() {
        preload();
    }
}
