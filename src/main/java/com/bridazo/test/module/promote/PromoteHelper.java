package com.bridazo.test.module.promote;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;

/**
 * The full-screen promote that a module may show after its job, before the promote list: the
 * promote page of the first valid done-page rule that the application registered.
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
        DonePageRuleManager.DonePageRule rule = DonePageRuleManager.getInstance().getValidRule();
        if (rule == null) {
            return false;
        }
        Intent intent = new Intent(activity, rule.getPromotePage());
        intent.putExtra("EXTRA_KEY_MODULE_NAME", PromoteConfig.entranceLabels.get(entranceType));
        intent.putExtra("EXTRA_KEY_ORIGIN", activity.getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        activity.startActivity(intent);
        return true;
    }

    public static boolean tryShowPromote(Activity activity, int entranceType, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        return showPromote(activity, entranceType, toolbarTitle, labelTitle, labelSubtitle);
    }

    public static boolean tryOpenPromote(Activity activity, int entranceType, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        return showPromote(activity, entranceType, toolbarTitle, labelTitle, labelSubtitle);
    }
}
