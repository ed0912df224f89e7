package com.bridazo.test.module.messagesecurity.recommendrule;

import android.app.Activity;

import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.messagesecurity.MessageSecurityUtils;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;

/**
 * The done page's promotion of message security, registered by the application: offered where the
 * device can keep messages and while message security, which its promote page turns on, is off.
 */
public class MessageSecurityDonePageRule implements DonePageRuleManager.DonePageRule {

    @Override
    public boolean isValid() {
        return MessageSecurityUtils.isFeatureAvailable() && !MessageSecurityProvider.isEnabled();
    }

    @Override
    public Class<? extends Activity> getPromotePage() {
        return PromoteMessageSecurityActivity.class;
    }
}
