package com.bridazo.test.module.notificationcenter.recommendrule;

import android.app.Activity;

import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.tormerio.app.framework.HSApplication;

/**
 * Recommend rule that the application registers with its rule lists at start. On the done page it
 * promotes the notification center until notification access is granted and the organizer is on,
 * the state in which its promote page goes straight on to the center.
 */
public class NotificationCenterRecommendRule implements DonePageRuleManager.DonePageRule {

    @Override
    public boolean isValid() {
        return !(NotificationAccessUtils.isNotificationAccessEnabled(HSApplication.getContext())
                && NotificationCenterProvider.isOrganizerEnabled());
    }

    @Override
    public Class<? extends Activity> getPromotePage() {
        return NotificationCenterCleanedDonePageActivity.class;
    }
}
