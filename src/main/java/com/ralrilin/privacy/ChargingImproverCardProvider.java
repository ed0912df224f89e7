/*
 * Creates ChargingImproverCard instances and reports them showable only while the type is not the
 * old version, the switch is still off, and SecurityUtil allows
 * SECURITY_ISSUE_TYPE_CHARGING_IMPROVER.
 */
package com.ralrilin.privacy;

/**
 * Provides the ChargingImprover card.
 */
public final class ChargingImproverCardProvider implements CardProvider {

    @Override
    public final String getKey() {
        return "ChargingImprover";
    }

    @Override
    public final Card createCard() {
        return new ChargingImproverCard();
    }

    @Override
    public final boolean shouldShow() {
        return ChargingImproverSettings.getImproverType() != ChargingImproverSettings.TYPE_OLD_VERSION
                && !ChargingImproverSettings.isSwitchEnabled()
                && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_CHARGING_IMPROVER");
    }
}
