package com.bridazo.test.module.chargingreport.recommendrule;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.PreferenceStore;

/** Records that the user accepted the charging report offer: the report is switched on and not offered again. */
public class RecommendRuleTracker {

    public static void acceptRecommendation(String source) {
        PreferenceStore.get(HSApplication.getContext(), ChargingReportPlugRule.PREF_FILE).putBoolean(ChargingReportPlugRule.PREF_KEY_ACCEPTED, true);
        SettingProvider.setChargingReportSwitch(HSApplication.getContext(), true);
        AnalyticsLogger.logEvent("ChargingReport_Recommend_Accepted", "Source", String.valueOf(source));
    }
}
