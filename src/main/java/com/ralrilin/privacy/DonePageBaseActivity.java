/*
 * Base for done-page screens. It reads entry labels from the launching intent and logs start,
 * back, home and full-page click events tagged with the subclass's content name. It also bumps two
 * persisted entry counters that the placement holders read. A home-key receiver lives from
 * onCreate to onDestroy, and a handler posts the delayed shortcut task that onPause cancels.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

public abstract class DonePageBaseActivity extends com.bridazo.test.BaseActivity {
    protected String moduleName;
    protected String origin;
    protected String toolbarTitle;
    protected CharSequence labelTitle;
    protected CharSequence labelSubtitle;

    private Handler handler = new Handler();

    protected final void reportFullPageClick() {
        EventTracker.logEventWithParams("DoneFullPage_Clicked",
                new String[]{"Entrance", moduleName, "Content", getContentName()});
        new StringBuilder("DoneFullPage_Clicked, Entrance = ").append(moduleName).append(", Content = ").append(getContentName());
    }

    /**
     * Used as the Content tag on each event, so subclasses must be able to answer from onCreate
     * onward.
     */
    protected abstract String getContentName();

    @Override
    public void onBackPressed() {
        // Logged before super, so the event is recorded even though super may finish the activity.
        EventTracker.logEvent("DonePage_SysBack_Clicked");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        moduleName = intent.getStringExtra("EXTRA_KEY_MODULE_NAME");
        origin = intent.getStringExtra("EXTRA_KEY_ORIGIN");
        // Normalised to an empty string so the event parameter and the CardList comparison never
        // see null.
        if (TextUtils.isEmpty(origin)) {
            origin = "";
        }
        toolbarTitle = intent.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE");
        labelTitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        labelSubtitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
        // Promotes a lone subtitle into the title: a null title with subtitle "Saved" becomes
        // title "Saved" and an empty subtitle.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }

        new StringBuilder("onCreate(), class = ").append(getClass().getSimpleName())
                .append(", entrance = ").append(moduleName)
                .append(", toolbar = ").append(toolbarTitle)
                .append(", title = ").append(labelTitle)
                .append(", subtitle = ").append(labelSubtitle);

        EventTracker.logEventWithParams("DonePage_Started", true,
                new String[]{"Entrance", moduleName, "Content", getContentName(), "origin", origin, "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});

        if (TextUtils.equals(origin, "CardList")) {
            EventTracker.logEventWithParams("DonePage_Started_FromCardList",
                    new String[] {"Entrance", moduleName, "Content", getContentName(), "origin", origin, "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
        }

        new StringBuilder("DonePage_Started, Entrance = ").append(moduleName).append(", content = ").append(getContentName());
        EventTracker.logAppEvent("donepage_started");

        // register home key receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or
        // unregisterReceiver throws for an unknown receiver.
        registerReceiver(homeKeyReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 当页面进入不可见状态时，清空所有未执行的任务
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 内存加速完成页在 Android O 及以上延迟 5 秒创建快捷方式
        if (TextUtils.equals(moduleName, "MemoryBoost")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The 5-second task runs only if the page stays resumed that long, because onPause
            // clears the handler; each resume posts it again.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SettingsHelper.createShortcut(true);
                }
            }, 5000L);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // done_back_main 统计进入完成页的次数
        DoneBackMainContentHolder alertController = DoneBackMainContentHolder.SingletonHolder.getInstance();
        PreferenceStore doneBackMainPs = PreferenceStore.create(AppContext.getContext(), "optimizer_done_back_main_placement");
        int totalShowCount = doneBackMainPs.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
        // Each creation adds one to the done_back_main entry counter.
        doneBackMainPs.putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", totalShowCount + 1);

        // done_page_alert 统计进入完成页的次数单独计算
        DonePageAlertHolder donePageAlertHolder = DonePageAlertHolder.SingletonHolder.getInstance();
        PreferenceStore donePageAlertPs = PreferenceStore.create(AppContext.getContext(), "optimizer_done_page_alert_placement");
        int donePageAlertTotalCount = donePageAlertPs.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
        // A separate counter, which DonePageAlertHolder.tryShow checks against its interval and
        // initial value.
        donePageAlertPs.putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", donePageAlertTotalCount + 1);
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS", action)) {
                String reason = intent.getStringExtra("reason");
                // Only the home-key reason of a close-system-dialogs broadcast is logged; other
                // reasons, or a missing reason, are ignored.
                if (reason != null && reason.equals("homekey")) {
                    EventTracker.logEvent("DonePage_SysHome_Clicked");
                }
            }
        }
    };
}
