package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.app.Activity;

import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.tormerio.app.framework.HSApplication;

/**
 * Recommend rule that the application registers with its rule lists at start. On the done page it
 * promotes the notification organizer until notification access is granted and the organizer is
 * enabled, the state in which its promote page goes straight on to the blocked list.
 */
public class NotificationOrganizerRecommendRule implements DonePageRuleManager.DonePageRule {

    @Override
    public boolean isValid() {
        return !(NotificationAccessUtils.isNotificationAccessGranted(HSApplication.getContext())
                && NotificationOrganizerProvider.isOrganizerEnabled());
    }

    @Override
    public Class<? extends Activity> getPromotePage() {
        return PromoteOrganizerActivity.class;
    }
}
