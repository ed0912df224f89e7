package com.bridazo.test.module.promote;

import android.app.Activity;

import com.bridazo.test.module.donepage.DonePageLauncher;

/**
 * The full-screen promote that a module may show after its job, before the promote list. Its
 * content is an ad, and no ad is ever loaded here, so the modules go on to the promote list.
 */
public final class PromoteHelper {
    private static final PromoteHelper INSTANCE = new PromoteHelper();

    private PromoteHelper() {
    }

    public static PromoteHelper getInstance() {
        return INSTANCE;
    }

    /** Readies the done page's ad while the module works; prepare and init are other names of it. */
    public static void preload() {
        DonePageLauncher.preload();
    }

    public static void prepare() {
        preload();
    }

    public static void init() {
        preload();
    }

    /** Opens the full-screen promote and tells whether it did; tryShowPromote and tryOpenPromote are other names of it. */
    public static boolean showPromote(Activity activity, int entranceType, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        return false;
    }

    public static boolean tryShowPromote(Activity activity, int entranceType, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        return showPromote(activity, entranceType, toolbarTitle, labelTitle, labelSubtitle);
    }

    public static boolean tryOpenPromote(Activity activity, int entranceType, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        return showPromote(activity, entranceType, toolbarTitle, labelTitle, labelSubtitle);
    }
}
