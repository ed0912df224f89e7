/*
 * Decides which ad placements and interstitials are active from purchase state, device switches
 * and feature settings, then applies the result. Every refresh first checks for purchased ad
 * removal, which turns its placements off; otherwise placements are turned on, some only when a
 * feature condition holds. Each method creates a fresh activation builder or switch, stages
 * changes and commits them, so refreshes keep no state between calls. refreshCoreFeatures also
 * runs the smart-locker and private-message refreshes, and refreshPromoFeatures ends with the
 * call-assistant refresh. Observers and receivers call the narrower refreshes directly.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class FeatureRefresher {

    public boolean registered;

    /**
     * Private constructor; the single instance comes from InstanceHolder.
     */
    private FeatureRefresher() {
    }

    /**
     * 刷新核心Feature的开关。
     */
    public static void refreshCoreFeatures() {
        AdConfig.getInstance();
        boolean isRemoveAdsPurchased = AdConfig.isRemoveAdsPurchased();

        final PlacementActivationBuilder activationBuilder = new PlacementActivationBuilder();

        // With ads removed, these placements are deactivated and the "Wire" interstitial is
        // unloaded; without removal they are activated and it is preloaded.
        if (isRemoveAdsPurchased) {
            activationBuilder.deactivate(
                    "Done", "OrganizerBlocked",
                    "Intruder", "CallAssistantBlackList", "SecurityReport");
            AcbInterstitialManager.getInstance().unload(new String[]{"Wire"});
        } else {
            activationBuilder.activate(
                    "Done", "OrganizerBlocked",
                    "Intruder", "CallAssistantBlackList", "SecurityReport");
            AcbInterstitialManager.getInstance().preload(new String[]{"Wire"});
        }

        // The sub-refreshes run after the core commit, and each commits its own builder.
        activationBuilder.commit();
        refreshSmartLocker();
        refreshPrivateMessage();

    }

    /**
     * 刷新Promote Feature的开关。
     */
    public static void refreshPromoFeatures() {
        AdConfig.getInstance();
        boolean isRemoveAdsPurchased = AdConfig.isRemoveAdsPurchased();

        final PlacementActivationBuilder activationBuilder = new PlacementActivationBuilder();
        final PlacementSwitch switchHelper = new PlacementSwitch();

        // With removal, the native app-lock placement is deactivated along with the rest. Without
        // removal, the lock pair is touched only while the lock is enabled.
        if (isRemoveAdsPurchased) {
            activationBuilder.deactivate(
                    "AppLockerNative",
                    "FastBoost", "InstalledApkFileDeletion",
                    "ResidualJunk",
                    "NotificationOrganizerAlert");

            switchHelper.deactivate(
                    "InternalCpuPromote",
                    "InternalBoostPromote",
                    "InternalOrganizerPromote",
                    "InternalSecurityPromote",
                    "AppLockerExpress",
                    "ChargingImprover",
                    "WifiSpeedMonitor",
                    "ScheduleScan"
            );
            AcbInterstitialManager.getInstance().unload(new String[]{"OpenScreen", "WireFast"});

        } else {
            // The paid branch unloads both interstitials and this branch preloads them.
            AcbInterstitialManager.getInstance().preload(new String[]{"WireFast"});
            AcbInterstitialManager.getInstance().preload(new String[]{"OpenScreen"});

            activationBuilder.activate(
                    "FastBoost", "InstalledApkFileDeletion",
                    "ResidualJunk",
                    "NotificationOrganizerAlert");

            // A disabled lock changes neither lock placement here, leaving what AppLockListener
            // last committed. An enabled lock uses the same signed-in rule to pick one of the
            // pair.
            if (LockSettings.getInstance().enabled.get()) {
                if (GoogleAccountHelper.isSignedIn()) {
                    switchHelper.activate("AppLockerExpress");
                    activationBuilder.deactivate("AppLockerNative");
                } else {
                    activationBuilder.activate("AppLockerNative");
                    switchHelper.deactivate("AppLockerExpress");
                }
            }

            switchHelper.activate(
                    "InternalCpuPromote",
                    "InternalBoostPromote",
                    "InternalOrganizerPromote",
                    "InternalSecurityPromote");

            // Wi-Fi qualifies only when config enables it, the monitor is open and external ads
            // for that feature are off. A scan mode of 0 disqualifies scanning, and charging needs
            // the specific improver type with its switch on.
            boolean wifiEnable = WifiSpeedMonitorSettings.isFeatureEnabledByConfig() && WifiSpeedMonitorSettings.isMonitorOpen() && !FeatureSwitch.isExternalAdsEnabled("WifiSpeedMonitor");
            boolean scanEnable = ScheduledScanConfig.isScheduledScanEnabled() && ScheduledScanPrefs.getScanMode() != 0;
            boolean chargingEnable = ChargingImproverSettings.getImproverType() == ChargingImproverSettings.TYPE_OLD_VERSION_NEW_STYLE && ChargingImproverSettings.isSwitchEnabled();

            // The three schedule switches share one decision: if any single feature qualifies, all
            // three are turned on. For example, Wi-Fi alone still activates ChargingImprover and
            // ScheduleScan.
            if (wifiEnable || scanEnable || chargingEnable) {
                switchHelper.activate(
                        "ChargingImprover",
                        "WifiSpeedMonitor",
                        "ScheduleScan"
                );
            } else {
                switchHelper.deactivate(
                        "ChargingImprover",
                        "WifiSpeedMonitor",
                        "ScheduleScan"
                );
            }

        }
        switchHelper.commit();
        activationBuilder.commit();
        // The call-assistant refresh runs last and applies its own purchase check.
        refreshCallAssistant();
    }

    /**
     * Active only without ad removal, after an upgrade from the old locker, and with the
     * smart-charging or smart-locker device switch on. For example, upgraded with only charging on
     * gives active; not upgraded gives inactive regardless of the switches.
     */
    static void refreshSmartLocker() {
        final PlacementSwitch switchHelper = new PlacementSwitch();
        AdConfig.getInstance();
        if (AdConfig.isRemoveAdsPurchased()) {
            switchHelper.deactivate("SmartLocker");
        } else {
            if (SmartLockerState.isUpgradedFromOldLocker() && (DeviceUtils.isSmartChargingSwitchOn(AppContext.getContext()) || DeviceUtils.isSmartLockerSwitchOn(AppContext.getContext()))) {
                switchHelper.activate("SmartLocker");
            } else {
                switchHelper.deactivate("SmartLocker");
            }
        }
        switchHelper.commit();
    }

    /**
     * PrivateMessage follows whether the notification store holds any records; ad removal
     * deactivates it regardless.
     */
    static void refreshPrivateMessage() {
        final PlacementActivationBuilder activationBuilder = new PlacementActivationBuilder();
        AdConfig.getInstance();
        if (AdConfig.isRemoveAdsPurchased()) {
            activationBuilder.deactivate("PrivateMessage");
        } else {
            if (NotificationStore.hasRecords()) {
                activationBuilder.activate("PrivateMessage");
            } else {
                activationBuilder.deactivate("PrivateMessage");
            }
        }
        activationBuilder.commit();
    }

    /**
     * Ad removal or an unsupported device commits a deactivation and returns early, so the enabled
     * checks run only when the feature is supported and ads are not removed.
     */
    static void refreshCallAssistant() {
        PlacementSwitch switchHelper = new PlacementSwitch();
        AdConfig.getInstance();
        if (AdConfig.isRemoveAdsPurchased() || !CallAssistantSupport.isSupported()) {
            switchHelper.deactivate("CallIdleAlert");
            switchHelper.commit();
            return;
        }

        // All three must hold: call assistant enabled, the call-reminder device switch on, and
        // external ads for CallAssistant off.
        boolean enabled = CallAssistantSupport.isEnabled()
                && DeviceUtils.isCallReminderSwitchOn(AppContext.getContext())
                && !FeatureSwitch.isExternalAdsEnabled("CallAssistant");

        if (enabled) {
            switchHelper.activate("CallIdleAlert");
        } else {
            switchHelper.deactivate("CallIdleAlert");
        }
        switchHelper.commit();
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does once
     * and thread-safely.
     */
    public static final class InstanceHolder {
        private static final FeatureRefresher INSTANCE = new FeatureRefresher();

        public static FeatureRefresher getInstance() {
            return INSTANCE;
        }
    }

    public static final class PageFeatures {

        /**
         * 根据name来判断这个页面有哪些feature会涉及到ads.
         */
        public static List<String> featuresForPage(String pageName) {
            List<String> features = new ArrayList<>();
            switch (pageName) {
                case "DonePage": {
                    features.add("Wire");
                    features.add("OpenScreen");
                    features.add("WireFast");
                    break;
                }
                case "intruder": {
                    features.add("OpenScreen");
                    break;
                }
                case "Splash": {
                    features.add("OpenScreen");
                    break;
                }

                default: {
                    break;
                }

            }
            return features;
        }
    }
}
