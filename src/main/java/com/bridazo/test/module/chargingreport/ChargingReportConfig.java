package com.bridazo.test.module.chargingreport;

import com.tormerio.commons.config.HSConfig;

/** The charging report's remote config switch. */
public class ChargingReportConfig {

    public static boolean isEnabled() {
        return HSConfig.optBoolean(true, "Application", "Modules", "ChargingReport", "Enable");
    }

    public static boolean isChargingReportEnabled() {
        return isEnabled();
    }

    /** The promotion's text variant that mentions the report, shown while the report is enabled. */
    public static boolean isVariantB() {
        return isEnabled();
    }
}
