package com.ralrilin.privacy;

import com.bridazo.test.module.security.ScanResultHolder;
import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Card for a found virus app that the user ignored: fixing it still uninstalls the app, which
 * then also leaves the ignore list.
 */
public final class SafeScanInfoCard extends DangerScanInfoCard {

    public SafeScanInfoCard(HSSecurityInfo info) {
        super(info);
    }

    @Override
    void fix(BaseActivity2 context) {
        super.fix(context);
        IgnoreListStore.removeIgnoreApp(context, info.getPackageName());
        ScanResultHolder.getInstance().ignored.remove(info);
    }
}
