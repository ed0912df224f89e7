package com.bridazo.test.module.notificationcenter.recommendrule;

import com.ralrilin.privacy.DonePageCard;
import com.ralrilin.privacy.DonePageCardProducer;

/**
 * The done-page list's producer for the notification center, registered by the application. The program holds no
 * done-page card of this feature, so it gives none; the card lists of the app config name only keys
 * whose card exists.
 */
public class NotificationCenterDoneListRule implements DonePageCardProducer {
    @Override
    public String getKey() {
        return "NotificationCenter";
    }

    @Override
    public DonePageCard getCard() {
        return null;
    }
}
