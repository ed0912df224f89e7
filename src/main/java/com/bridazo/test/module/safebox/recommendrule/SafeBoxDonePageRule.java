package com.bridazo.test.module.safebox.recommendrule;

import android.app.Activity;

import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.safebox.SafeBoxHelper;

/**
 * The done page's promotion of the safe box, registered by the application: offered until the
 * safe box is set up.
 */
public class SafeBoxDonePageRule implements DonePageRuleManager.DonePageRule {

    @Override
    public boolean isValid() {
        return !SafeBoxHelper.isSafeBoxSetUp();
    }

    @Override
    public Class<? extends Activity> getPromotePage() {
        return PromoteSafeBoxActivity.class;
    }
}
