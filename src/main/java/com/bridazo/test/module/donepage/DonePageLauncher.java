package com.bridazo.test.module.donepage;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

/**
 * Opens the done page after a module's job: the result card list, headed by the module's result
 * label. launch, start and show are the names the modules call it by.
 */
public final class DonePageLauncher {

    private DonePageLauncher() {
    }

    public static void launch(Activity origin, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(origin, DonePageListActivity.class);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        Intent originIntent = origin.getIntent();
        intent.putExtra("EXTRA_KEY_ORIGIN", originIntent == null ? "" : originIntent.getStringExtra("EXTRA_ORIGIN_NAME"));
        origin.startActivity(intent);
        origin.overridePendingTransition(0, 0);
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
