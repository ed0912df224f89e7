package com.ralrilin.privacy;

import android.os.Bundle;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.module.whostealdata.WhoStealDataDetailView;

import java.util.ArrayList;

/**
 * Shows the apps that used data in the background, as the push that opens it lists them
 * (EXTRA_DETAIL_DATA); removals are logged.
 */
public class WhoStealDataActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WhoStealDataDetailView detailView = new WhoStealDataDetailView(this);
        setContentView(detailView);
        ArrayList<AppBackgroundUsageInfo> usageInfos = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        if (usageInfos != null) {
            detailView.setData(usageInfos);
        } else {
            // Opened from the side bar: the apps' background data is measured now.
            AppUsageMonitor.SingletonHolder.getInstance().addMobileListener(new WhoStealDataDetailView.BackgroundUsageListener(detailView));
        }
        detailView.listener = new WhoStealDataDetailView.RemoveListener() {
            @Override
            public void onItemRemoved(int size) {
                EventTracker.logEvent("DataThieves_Apps_Removed", "Count", String.valueOf(size));
            }
        };
    }
}
