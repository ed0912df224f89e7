package com.bridazo.test.module.chargingreport.recommendrule;

import android.app.Activity;

import com.bridazo.test.module.chargingreport.ChargingReportConfig;
import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.setting.SettingProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * The done page's promotion of the charging report, registered by the application: offered while
 * the config enables the report and its switch, which accepting the promotion turns on, is off.
 */
public class ChargingReportDonePageRule implements DonePageRuleManager.DonePageRule {

    @Override
    public boolean isValid() {
        return ChargingReportConfig.isEnabled() && !SettingProvider.isChargingReportOn(HSApplication.getContext());
    }

    @Override
    public Class<? extends Activity> getPromotePage() {
        return PromoteChargingReportActivity.class;
    }
}
