package com.bridazo.test.module.callassistant.recommendrule;

import android.app.Activity;

import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.setting.SettingProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * The done page's promotion of the message assistant, registered by the application: offered
 * while the message reminder, which its promote page switches on, is off.
 */
public class CallAssistantDonePageRule implements DonePageRuleManager.DonePageRule {

    @Override
    public boolean isValid() {
        return !SettingProvider.isMessageReminderOn(HSApplication.getContext());
    }

    @Override
    public Class<? extends Activity> getPromotePage() {
        return PromoteMessageAssistantActivity.class;
    }
}
