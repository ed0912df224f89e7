/*
 * Offers the call-assistant card only when the feature is supported and the issue is not marked
 * never-show, and only if permissions are missing or the call reminder switch is off.
 */
package com.ralrilin.privacy;

public final class CallAssistantCardProvider implements CardProvider {
    @Override
    public final String getKey() {
        return "CallAssistant";
    }

    @Override
    public final Card createCard() {
        return new CallAssistantCard();
    }

    @Override
    public final boolean shouldShow() {
        return CallAssistantSupport.isSupported() && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_CALL_ASSISTANT") && (!CallAssistantSupport.isGranted() || !DeviceUtils.isCallReminderSwitchOn(AppContext.getContext()));
    }
}
