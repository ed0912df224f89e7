/*
 * Starts the app in each of its processes. onCreate compares the process name with the package
 * name and runs one start-up path for the main process and another for the ':work' process; any
 * other process gets only the consent hook and the language observer. Most module start-up is
 * spread over MessageQueue idle passes, one step per pass, and broadcast receivers for session
 * start, session end and attribution results drive analytics and per-session bookkeeping.
 * Recommendation rules, placements and setting groups are registered only inside the
 * privacy-consent callback, after the permanent service has been configured and started. Until
 * that callback runs, those registries hold nothing from here.
 */
package com.bridazo.test;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.tormerio.app.alerts.impl.AlertItem;
import com.tormerio.app.alerts.impl.AlertManager;
import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.app.framework.HSPermission;
import com.tormerio.app.framework.SessionMonitor;
import com.tormerio.app.launch.LaunchInfo;
import com.tormerio.commons.analytics.publisher.PublisherManager;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.utils.DebugUtils;
import com.ralrilin.privacy.CleanupReceiver;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.device.common.HSDeviceCommon;
import com.tormerio.device.monitor.sdcard.SdcardMonitor;
import com.tormerio.device.monitor.topapp.HSCompetitorStatisticsManager;
import com.tormerio.device.monitor.topapp.RecentAppProvider;
import com.tormerio.device.monitor.usage.UsageMonitor;
import com.tormerio.device.permanent.PermanentConfig;
import com.tormerio.device.permanent.PermanentService;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.bridazo.test.main.recommend.badge.BadgeRecommendRules;
import com.bridazo.test.main.recommend.banner.BannerRecommendRules;
import com.bridazo.test.main.recommend.feed.FeedRecommendRules;
import com.bridazo.test.module.appinstallationmonitor.AppInstallRuleManager;
import com.bridazo.test.module.appinstallationmonitor.AppInstallationMonitor;
import com.bridazo.test.module.appinstallationmonitor.AppUninstallRuleManager;
import com.bridazo.test.module.appprotect.AppLockManager;
import com.bridazo.test.module.appprotect.recommendrule.AppProtectRuleList;
import com.bridazo.test.module.appprotect.recommendrule.RecommendRuleManager;
import com.bridazo.test.module.batterymonitor.BatteryMonitor;
import com.bridazo.test.module.batterymonitor.plug.ChargeConnectDispatcher;
import com.bridazo.test.module.batterymonitor.unplug.ChargeDisconnectDispatcher;
import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.bridazo.test.module.callassistant.service.CallAssistantManager;
import com.bridazo.test.module.chargingreport.ChargingReportManager;
import com.bridazo.test.module.clipboardmanager.data.ClipboardDataManager;
import com.ralrilin.privacy.DonePageListManager;
import com.bridazo.test.module.donepage.recommend.card.DonePageCardRules;
import com.bridazo.test.module.donepage.recommend.list.DonePageRuleManager;
import com.bridazo.test.module.fastboost.recommend.FastBoostRuleManager;
import com.bridazo.test.module.gameboost.GameBoostManager;
import com.bridazo.test.module.gameboost.data.GameDataManager;
import com.ralrilin.privacy.PrivacyConsent;
import com.bridazo.test.module.junkclean.residualjunk.ResidualJunkRuleManager;
import com.bridazo.test.module.memoryboost.normalboost.MemoryUsage;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.notificationcenter.NotificationCenterManager;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.module.notificationcenter.notificationbar.NotificationBarManager;
import com.bridazo.test.module.notificationorganizer.HighlightBarManager;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerManager;
import com.ralrilin.privacy.NotificationToggle;
import com.bridazo.test.module.popup.PopupRuleManager;
import com.bridazo.test.module.protection.ProtectionManager;
import com.bridazo.test.module.safebox.SafeBoxManager;
import com.bridazo.test.module.security.SecurityModule;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.scanresult.data.ScanResultDataSource;
import com.bridazo.test.module.security.scheduledscan.ScheduledScanManager;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.setting.group.SettingGroup;
import com.bridazo.test.module.setting.group.SettingManager;
import com.bridazo.test.module.smartdock.data.apps.SmartDockDataManager;
import com.bridazo.test.module.smartdock.notification.SmartDockNotificationManager;
import com.bridazo.test.module.smartdock.setting.SmartDockOptionItem;
import com.bridazo.test.module.smartdock.setting.SmartDockSwitchItem;
import com.bridazo.test.module.smartlocker.recommendrule.LockerRecommendRuleManager;
import com.bridazo.test.module.systemshortcutcenter.ShortcutCenterNotification;
import com.bridazo.test.module.systemshortcutcenter.ShortcutCenterUtils;
import com.bridazo.test.module.userpresent.DynamicContentRegistry;
import com.bridazo.test.module.userpresent.UserPresentRuleManager;
import com.bridazo.test.module.wifi.recommend.manager.WifiRecommendManager;
import com.bridazo.test.module.wifi.wifiboost.WifiBoostManager;
import com.bridazo.test.permission.PermissionDialogHelper;
import com.bridazo.test.permission.PermissionManager;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.BackgroundTasks;
import com.ralrilin.privacy.LocaleUtils;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.util.StartupUtils;
import com.bridazo.test.util.TimeUtils;
import com.ralrilin.privacy.ToastUtils;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.CloudBoxManager;
import net.vallara.autopilot.AutopilotConfig;
import net.vallara.common.HSFrameworkAdapter;
import net.vallara.common.analytics.attribution.AttributionStore;
import net.vallara.common.config.ConfigStore;

/**
 * One object of this class exists in each process. The static instance, the locale and every
 * registry filled below are therefore separate in the main and ':work' processes, and a rule
 * registered in one process is never visible in the other.
 */
public class OptimizerApplication extends HSApplication {
    /**
     * Assigned in onCreate only after the framework adapter and Autopilot set-up have run.
     * getInstance returns null to any code that runs earlier, including attachBaseContext.
     */
    private static OptimizerApplication instance;
    /**
     * Holds the process-wide handler that was in place before onCreate replaced it. It is captured
     * only in the main process, and the replacement forwards every crash to it after flushing
     * ConfigStore. In all other processes nothing assigns it.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Written from three places: onConfigurationChanged on the main thread, onCreate in the main
     * and ':work' processes, and the language-preference observer. That observer has no handler,
     * so its onChange runs on a binder thread. In other processes the field stays null until a
     * configuration change or a language change sets it.
     */
    public Locale locale;

    /**
     * Returns this process's Application, or null if read before onCreate reaches the assignment.
     */
    public static OptimizerApplication getInstance() {
        return instance;
    }

    /**
     * Installs the provider the settings code calls to obtain its groups. Each getGroups call
     * builds new SettingGroup and item objects rather than returning a cached list. Any state an
     * item shows must therefore come from what the item reads, not from the object itself. The
     * only caller is the consent callback in the main process, so SettingManager has no provider
     * from here until consent is accepted.
     */
    private static void initSettingGroups(OptimizerApplication application) {
        SettingManager.getInstance().groupProvider = new SettingManager.GroupProvider() {
            @Override
            public final List<SettingGroup> getGroups() {
                // Groups are appended in the order written and items in the order of addItem, so
                // the returned list keeps that order. To move a setting, move its addItem call or
                // the list.add of its group.
                List<SettingGroup> list = new ArrayList<>();
                SettingGroup shortcutGroup = new SettingGroup(R.string.setting_group_shortcut);
                shortcutGroup.addItem(new com.bridazo.test.module.systemshortcutcenter.setting.ShortcutCenterSettingItem());
                list.add(shortcutGroup);
                SettingGroup callAssistantGroup = new SettingGroup(R.string.setting_group_call_assistant);
                callAssistantGroup.addItem(new com.bridazo.test.module.callassistant.setting.CallAssistantSwitchItem());
                callAssistantGroup.addItem(new com.bridazo.test.module.callassistant.setting.CallAssistantStyleItem());
                callAssistantGroup.addItem(new com.bridazo.test.module.callassistant.setting.CallAssistantAlertItem());
                list.add(callAssistantGroup);
                SettingGroup notificationGroup = new SettingGroup(R.string.setting_group_notification);
                notificationGroup.addItem(new com.bridazo.test.module.notificationtoggle.setting.NotificationToggleSettingItem());
                notificationGroup.addItem(new com.bridazo.test.module.notificationcenter.setting.NotificationCenterSettingItem());
                notificationGroup.addItem(new com.bridazo.test.module.setting.item.notification.NotificationSettingItem());
                list.add(notificationGroup);
                SettingGroup securityGroup = new SettingGroup(R.string.setting_group_security);
                securityGroup.addItem(new com.bridazo.test.module.security.setting.SecuritySwitchItem());
                securityGroup.addItem(new com.bridazo.test.module.protection.setting.ProtectionSettingItem());
                securityGroup.addItem(new com.bridazo.test.module.security.setting.SecurityScanItem());
                securityGroup.addItem(new com.bridazo.test.module.security.setting.SecurityAlertItem());
                securityGroup.addItem(new com.bridazo.test.module.security.setting.SecurityScheduleItem());
                securityGroup.addItem(new com.bridazo.test.module.security.setting.SecurityUpdateItem());
                securityGroup.addItem(new com.bridazo.test.module.security.securityreport.setting.SecurityReportSettingItem());
                list.add(securityGroup);
                SettingGroup junkCleanGroup = new SettingGroup(R.string.setting_group_junk_clean);
                junkCleanGroup.addItem(new com.bridazo.test.module.junkclean.setting.JunkCleanSwitchItem());
                junkCleanGroup.addItem(new com.bridazo.test.module.junkclean.setting.JunkCleanReminderItem());
                junkCleanGroup.addItem(new com.bridazo.test.module.junkclean.setting.JunkCleanAlertItem());
                list.add(junkCleanGroup);
                SettingGroup memoryBoostGroup = new SettingGroup(R.string.setting_group_memory_boost);
                memoryBoostGroup.addItem(new com.bridazo.test.module.memoryboost.setting.MemoryBoostSettingItem());
                list.add(memoryBoostGroup);
                SettingGroup batterySaverGroup = new SettingGroup(R.string.setting_group_battery_saver);
                batterySaverGroup.addItem(new com.bridazo.test.module.batterysaver.setting.BatterySaverSettingItem());
                list.add(batterySaverGroup);
                // The lock screen group here and the privacy group below are the only two built
                // with the two-argument constructor and false. Every other group uses the
                // one-argument form, so whatever that flag changes in SettingGroup applies to
                // these two alone.
                SettingGroup lockScreenGroup = new SettingGroup(R.string.setting_group_lock_screen, false);
                lockScreenGroup.addItem(new com.bridazo.test.module.chargingreport.setting.ChargingReportSettingItem());
                lockScreenGroup.addItem(new com.bridazo.test.module.smartlocker.setting.SmartLockerSwitchItem());
                lockScreenGroup.addItem(new com.bridazo.test.module.smartlocker.setting.SmartLockerStyleItem());
                list.add(lockScreenGroup);
                SettingGroup smartDockGroup = new SettingGroup(R.string.setting_group_smart_dock);
                smartDockGroup.addItem(new SmartDockSwitchItem());
                smartDockGroup.addItem(new SmartDockOptionItem());
                list.add(smartDockGroup);
                SettingGroup privacyGroup = new SettingGroup(R.string.setting_group_privacy, false);
                privacyGroup.addItem(new com.bridazo.test.module.gdpr.setting.GdprSettingItem());
                list.add(privacyGroup);
                SettingGroup generalGroup = new SettingGroup(R.string.setting_group_general);
                generalGroup.addItem(new com.bridazo.test.module.setting.item.general.GeneralSwitchItem());
                generalGroup.addItem(new com.bridazo.test.module.setting.item.general.GeneralOptionItem());
                generalGroup.addItem(new com.bridazo.test.module.setting.item.general.GeneralInfoItem());
                list.add(generalGroup);
                return list;
            }
        };
    }

    /**
     * Fills the main process's recommendation registries. Objects declared at the top are added to
     * more than one registry, so any state such an object keeps is shared by every list that holds
     * it. Rules created inline with new belong to a single list. Each addRule call stores its rule
     * in the order written. Only the consent callback calls this method, once, in the main
     * process.
     */
    private static void registerMainProcessRules() {
        com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterRecommendRule notificationCenterRule = new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterRecommendRule();
        com.bridazo.test.module.notificationorganizer.recommendrule.NotificationOrganizerRecommendRule notificationOrganizerRule = new com.bridazo.test.module.notificationorganizer.recommendrule.NotificationOrganizerRecommendRule();
        com.bridazo.test.module.appprotect.recommendrule.AppLockRecommendRule appLockRule = new com.bridazo.test.module.appprotect.recommendrule.AppLockRecommendRule();
        com.bridazo.test.permission.recommendrule.PermissionRecommendRule permissionRule = new com.bridazo.test.permission.recommendrule.PermissionRecommendRule();
        new com.bridazo.test.permission.recommendrule.PermissionGuideRule();
        com.bridazo.test.module.security.recommendrule.SecurityScanRule securityScanRule = new com.bridazo.test.module.security.recommendrule.SecurityScanRule();
        com.bridazo.test.module.security.recommendrule.SecurityAlertRule securityAlertRule = new com.bridazo.test.module.security.recommendrule.SecurityAlertRule();
        com.bridazo.test.module.security.recommendrule.SecurityCheckRule securityCheckRule = new com.bridazo.test.module.security.recommendrule.SecurityCheckRule();
        com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerRecommendRule cpuCoolerRule = new com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerRecommendRule();
        com.bridazo.test.module.memoryboost.recommendrule.MemoryBoostBadgeRule memoryBoostBadgeRule = new com.bridazo.test.module.memoryboost.recommendrule.MemoryBoostBadgeRule();
        com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerBadgeRule cpuCoolerBadgeRule = new com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerBadgeRule();
        com.bridazo.test.module.notificaitoncenter.recommendrule.NotificationCenterBadgeRule notificationCenterBadgeRule = new com.bridazo.test.module.notificaitoncenter.recommendrule.NotificationCenterBadgeRule();
        com.bridazo.test.module.chargingreport.recommendrule.ChargingReportBannerRule chargingReportBannerRule = new com.bridazo.test.module.chargingreport.recommendrule.ChargingReportBannerRule();
        com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterCardRule notificationCenterCardRule = new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterCardRule();
        com.bridazo.test.module.appprotect.recommendrule.AppProtectCardRule appProtectCardRule = new com.bridazo.test.module.appprotect.recommendrule.AppProtectCardRule();
        com.bridazo.test.permission.recommendrule.PermissionCardRule permissionCardRule = new com.bridazo.test.permission.recommendrule.PermissionCardRule();
        com.bridazo.test.permission.recommendrule.PermissionBannerRule permissionBannerRule = new com.bridazo.test.permission.recommendrule.PermissionBannerRule();
        com.bridazo.test.module.security.recommendrule.SecurityCardRule securityCardRule = new com.bridazo.test.module.security.recommendrule.SecurityCardRule();
        // The locker list mixes shared objects with inline rules. Of the shared ones,
        // notificationCenterRule and notificationOrganizerRule also go into AppProtectRuleList and
        // DonePageRuleManager further down. appLockRule, cpuCoolerRule and the three security
        // rules go only into this list.
        LockerRecommendRuleManager.getInstance().addRule(appLockRule);
        LockerRecommendRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.batterysaver.recommendrule.BatterySaverLockerRule());
        LockerRecommendRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.memoryboost.recommendrule.MemoryBoostLockerRule());
        LockerRecommendRuleManager.getInstance().addRule(notificationCenterRule);
        LockerRecommendRuleManager.getInstance().addRule(notificationOrganizerRule);
        LockerRecommendRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.junkclean.recommendrule.JunkCleanLockerRule());
        LockerRecommendRuleManager.getInstance().addRule(cpuCoolerRule);
        LockerRecommendRuleManager.getInstance().addRule(securityScanRule);
        LockerRecommendRuleManager.getInstance().addRule(securityAlertRule);
        LockerRecommendRuleManager.getInstance().addRule(securityCheckRule);
        LockerRecommendRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.whostealdata.recommendrule.WhoStealDataLockerRule());
        LockerRecommendRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.smartlocker.locker.vitalnotification.recommend.VitalNotificationRule());
        // The banner list takes five shared card objects: notificationCenterCardRule,
        // appProtectCardRule, permissionCardRule, permissionBannerRule and securityCardRule. The
        // same five also go into the feed list, and the first four also go into the badge list. A
        // change to one of these rules shows up in every list that holds it.
        BannerRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.callassistant.recommendrule.CallAssistantBannerRule());
        BannerRecommendRules.Holder.getInstance().addRule(chargingReportBannerRule);
        BannerRecommendRules.Holder.getInstance().addRule(notificationCenterCardRule);
        BannerRecommendRules.Holder.getInstance().addRule(appProtectCardRule);
        BannerRecommendRules.Holder.getInstance().addRule(permissionCardRule);
        BannerRecommendRules.Holder.getInstance().addRule(permissionBannerRule);
        BannerRecommendRules.Holder.getInstance().addRule(securityCardRule);
        BannerRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.safebox.recommendrule.SafeBoxBannerRule());
        BannerRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterBannerRule());
        // The feed list starts with the same five shared objects as the banner list, in the same
        // order. It then adds five rules that only the feed holds.
        FeedRecommendRules.Holder.getInstance().addRule(notificationCenterCardRule);
        FeedRecommendRules.Holder.getInstance().addRule(appProtectCardRule);
        FeedRecommendRules.Holder.getInstance().addRule(permissionCardRule);
        FeedRecommendRules.Holder.getInstance().addRule(permissionBannerRule);
        FeedRecommendRules.Holder.getInstance().addRule(securityCardRule);
        FeedRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityFeedRule());
        FeedRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.memoryboost.recommendrule.MemoryBoostFeedRule());
        FeedRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerFeedRule());
        FeedRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.batterysaver.recommendrule.BatterySaverFeedRule());
        FeedRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.junkclean.recommendrule.JunkCleanFeedRule());
        // Each done-page card rule is built inline, so none of them shares an object with another
        // registry.
        DonePageCardRules.Holder.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityDonePageRule());
        DonePageCardRules.Holder.getInstance()
                .addRule(new com.bridazo.test.module.memoryboost.recommendrule.MemoryBoostDonePageRule());
        DonePageCardRules.Holder.getInstance().addRule(new com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerDonePageRule());
        DonePageCardRules.Holder.getInstance()
                .addRule(new com.bridazo.test.module.batterysaver.recommendrule.BatterySaverDonePageRule());
        DonePageCardRules.Holder.getInstance().addRule(new com.bridazo.test.module.junkclean.recommendrule.JunkCleanDonePageRule());
        // Two badge rules declared at the top (memory boost, CPU cooler) and one
        // notification-center badge rule go first. They are followed by four card objects shared
        // with the banner and feed lists, then a security badge rule created only for this list.
        // securityCardRule is not added here.
        BadgeRecommendRules.Holder.getInstance().addRule(memoryBoostBadgeRule);
        BadgeRecommendRules.Holder.getInstance().addRule(cpuCoolerBadgeRule);
        BadgeRecommendRules.Holder.getInstance().addRule(notificationCenterBadgeRule);
        BadgeRecommendRules.Holder.getInstance().addRule(notificationCenterCardRule);
        BadgeRecommendRules.Holder.getInstance().addRule(appProtectCardRule);
        BadgeRecommendRules.Holder.getInstance().addRule(permissionCardRule);
        BadgeRecommendRules.Holder.getInstance().addRule(permissionBannerRule);
        BadgeRecommendRules.Holder.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityBadgeRule());
        // The same notificationCenterRule and notificationOrganizerRule objects that the locker
        // list holds go in here. permissionRule is registered only in this list within this
        // method.
        AppProtectRuleList.getInstance().addRule(notificationCenterRule);
        AppProtectRuleList.getInstance().addRule(notificationOrganizerRule);
        AppProtectRuleList.getInstance().addRule(permissionRule);
        // This list also reuses the two notification rule objects, then appends three inline rules
        // (call assistant, charging report, safe box) in that order.
        DonePageRuleManager.getInstance().addRule(notificationCenterRule);
        DonePageRuleManager.getInstance().addRule(notificationOrganizerRule);
        DonePageRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.callassistant.recommendrule.CallAssistantDonePageRule());
        DonePageRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.chargingreport.recommendrule.ChargingReportDonePageRule());
        DonePageRuleManager.getInstance().addRule(new com.bridazo.test.module.safebox.recommendrule.SafeBoxDonePageRule());
        // flow-rest: the usage access offer in the fast boost result
        com.ralrilin.privacy.PlacementRegistry.getInstance().register(new com.ralrilin.privacy.UsageAccessPromoProvider());
        // Six result cards are added first, then six guides. The guides do not follow the cards'
        // order for their first three entries: call assistant, app protect, scan result, against
        // the cards' app protect, scan result, call assistant. Any code that depends on this
        // list's order sees the order written here.
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.appprotect.result.AppProtectResultCard());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.security.scanresult.item.ScanResultCard());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.callassistant.result.CallAssistantResultCard());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.chargingreport.result.ChargingReportResultCard());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.security.scanresult.item.ScanResultTipCard());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.security.scanresult.item.ScanResultReminderCard());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.callassistant.result.CallAssistantResultGuide());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.appprotect.result.AppProtectResultGuide());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.security.scanresult.item.ScanResultGuide());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.chargingreport.result.ChargingReportResultGuide());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.security.scanresult.item.ScanResultTipGuide());
        ScanResultDataSource.Holder.getInstance().addItem(new com.bridazo.test.module.security.scanresult.item.ScanResultReminderGuide());
        // Sixteen done-list rules are added here, mixing factories from the privacy package with
        // per-module list rules. Each is a fresh object, so none of them shares state with the
        // rules registered above.
        DonePageListManager.getInstance()
                .addRule(new com.ralrilin.privacy.AppLockCardFactory());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.batterysaver.recommendrule.BatterySaverDoneListRule());
        DonePageListManager.getInstance()
                .addRule(new com.ralrilin.privacy.CpuCoolerCardFactory());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.datamonitor.recommend.DataMonitorDoneListRule());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.filescan.recommend.FileScanDoneListRule());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.gameboost.recommend.GameBoostDoneListRule());
        DonePageListManager.getInstance()
                .addRule(new com.ralrilin.privacy.JunkCleanCardFactory());
        DonePageListManager.getInstance()
                .addRule(new com.ralrilin.privacy.MemoryBoostCardFactory());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterDoneListRule());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.notificationorganizer.recommendrule.NotificationOrganizerDoneListRule());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterGuideRule());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.notificationorganizer.recommendrule.NotificationOrganizerGuideRule());
        DonePageListManager.getInstance()
                .addRule(new com.ralrilin.privacy.SecurityCardFactory());
        DonePageListManager.getInstance()
                .addRule(new com.ralrilin.privacy.WifiBoosterCardFactory());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.appmanagement.recommend.AppManagementDoneListRule());
        DonePageListManager.getInstance()
                .addRule(new com.bridazo.test.module.safebox.recommendrule.SafeBoxDoneListRule());
        // flow: the permission promotions, offered on the main page's back press and on the return
        // from a done page
        com.ralrilin.privacy.UsageAccessPromo usageAccessPromo = new com.ralrilin.privacy.UsageAccessPromo();
        // Each of the two promo objects is registered twice: as a listener of the main page's
        // back-press placement, and as a creator for the return from a done page. The two roles
        // therefore share one object and whatever state it keeps.
        com.ralrilin.privacy.AccessibilityPromo accessibilityPromo = new com.ralrilin.privacy.AccessibilityPromo();
        com.ralrilin.privacy.MainBackLauncherPlacement.SingletonHolder.getInstance().addPlacementListener(usageAccessPromo);
        com.ralrilin.privacy.MainBackLauncherPlacement.SingletonHolder.getInstance().addPlacementListener(accessibilityPromo);
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(usageAccessPromo);
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(accessibilityPromo);
        // battery: the power receiver's placement, the done page's content, the locker's card, the rate alerts;
        // the monitor registers the power receiver
        com.ralrilin.privacy.BatteryTemperatureMonitor.SingletonHolder.getInstance();
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(new com.ralrilin.privacy.ExternalChargingImprover());
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(new com.ralrilin.privacy.ChargingImproverAlertRule());
        // junkclean: the junk found and the reminder to clean, for the power receiver's placements
        // (offered once the config weighs them)
        com.ralrilin.privacy.ExternalJunkFoundContent junkFound = new com.ralrilin.privacy.ExternalJunkFoundContent();
        com.ralrilin.privacy.ExternalLongTimeNoCleanContent longTimeNoClean = new com.ralrilin.privacy.ExternalLongTimeNoCleanContent();
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(junkFound);
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(longTimeNoClean);
        // junkFound and longTimeNoClean are the same objects passed to both PlacementManager and
        // the unplug placements. Each piece of content keeps a single state across both triggers.
        com.ralrilin.privacy.DisconnectedPlacementManager.getInstance().placements.registerContentCreator5(junkFound);
        com.ralrilin.privacy.DisconnectedPlacementManager.getInstance().placements.registerContentCreator5(longTimeNoClean);
        // external contents (boost): the RAM, memory, running apps and CPU offers, for the power receiver's placements
        com.ralrilin.privacy.RamBoostExternalContent ramBoost = new com.ralrilin.privacy.RamBoostExternalContent();
        com.ralrilin.privacy.MemoryBoostExternalContent memoryBoost = new com.ralrilin.privacy.MemoryBoostExternalContent();
        com.ralrilin.privacy.AppBoostExternalContentHandler appBoost = new com.ralrilin.privacy.AppBoostExternalContentHandler();
        com.ralrilin.privacy.ExternalCpuPlacement externalCpu = new com.ralrilin.privacy.ExternalCpuPlacement();
        // The four boost contents are likewise each one object, registered with PlacementManager
        // and with the disconnected placements.
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(ramBoost);
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(memoryBoost);
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(appBoost);
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(externalCpu);
        com.ralrilin.privacy.DisconnectedPlacementManager.getInstance().placements.registerContentCreator5(ramBoost);
        com.ralrilin.privacy.DisconnectedPlacementManager.getInstance().placements.registerContentCreator5(memoryBoost);
        com.ralrilin.privacy.DisconnectedPlacementManager.getInstance().placements.registerContentCreator5(appBoost);
        com.ralrilin.privacy.DisconnectedPlacementManager.getInstance().placements.registerContentCreator5(externalCpu);
        // The done-page content manager, the content-creator holder and the two alert holders each
        // receive their own new objects here.
        com.ralrilin.privacy.DonePageContentManager.getInstance().register(new com.ralrilin.privacy.ChargingImproverContentRule());
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(new com.ralrilin.privacy.BatteryContentCardFactory());
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(new com.ralrilin.privacy.BatteryRateAlertPlacement());
        com.ralrilin.privacy.DonePageAlertHolder.SingletonHolder.getInstance().registerContent(new com.ralrilin.privacy.BatteryRateAlertPromptPlacement());
        // battery: the over-consumption notification on a battery level change, unplugging or a status change
        com.ralrilin.privacy.BatteryOverConsumedExternalContent batteryOverConsumed = new com.ralrilin.privacy.BatteryOverConsumedExternalContent();
        // batteryOverConsumed is one object shared by three registries: level-change placements,
        // disconnected placements and PlacementManager.
        com.ralrilin.privacy.LevelChangedPlacementManager.getInstance().placements.registerContentCreator5(batteryOverConsumed);
        com.ralrilin.privacy.DisconnectedPlacementManager.getInstance().placements.registerContentCreator5(batteryOverConsumed);
        com.ralrilin.privacy.PlacementManager.getInstance().addContent(batteryOverConsumed);
        // network: the scan result's card that offers the Wi-Fi speed monitor
        com.ralrilin.privacy.SecurityCardRegistry.SecurityCardRegistryHolder.getInstance().registerDangerModule(new com.ralrilin.privacy.WifiSpeedMonitorCardProvider());
        // security: the promotions of MainActivity's back press and app launch, the rate alert of the
        // done page and the smart locker's security card
        com.ralrilin.privacy.MainBackLauncherPlacement.SingletonHolder.getInstance().addPlacementListener(new com.ralrilin.privacy.SecurityPromoteRecommend());
        // App-launch content goes through that placement's contentHolder field rather than a
        // method on the placement itself.
        com.ralrilin.privacy.AppLaunchPlacement.SingletonHolder.getInstance().contentHolder.registerContentCreator6(new com.ralrilin.privacy.SecurityPromoteAlert());
        com.ralrilin.privacy.DonePageAlertHolder.SingletonHolder.getInstance().registerContent(new com.ralrilin.privacy.SecurityRateAlertMain());
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(new com.ralrilin.privacy.SecurityContentProvider());
        // junkclean: the rate alerts of the return from a done page (main page and done page forms)
        // and the smart locker's junk card
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(new com.ralrilin.privacy.JunkContentProvider());
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(new com.ralrilin.privacy.JunkRateAlertRule());
        com.ralrilin.privacy.DonePageAlertHolder.SingletonHolder.getInstance().registerContent(new com.ralrilin.privacy.JunkRateAlertDoneRule());
        // notification: the organizer's promotion, in each placement that asks its contents
        com.ralrilin.privacy.OrganizerContentRule organizerContentRule = new com.ralrilin.privacy.OrganizerContentRule();
        // organizerContentRule is one object registered in four places: the done-page content
        // manager, the content-creator holder, the app lock placement and the placement registry.
        com.ralrilin.privacy.DonePageContentManager.getInstance().register(organizerContentRule);
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(organizerContentRule);
        com.ralrilin.privacy.AppLockPlacement.getInstance().addRule(organizerContentRule);
        com.ralrilin.privacy.PlacementRegistry.getInstance().register(organizerContentRule);
        // boost: the promotions of MainActivity's back press, the rate alerts of the return from a done
        // page (main page and done page forms) and the smart locker's content cards
        com.ralrilin.privacy.MainBackLauncherPlacement.SingletonHolder.getInstance().addPlacementListener(new com.ralrilin.privacy.BoostPromoteRule());
        com.ralrilin.privacy.MainBackLauncherPlacement.SingletonHolder.getInstance().addPlacementListener(new com.ralrilin.privacy.CpuPromoteRule());
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(new com.ralrilin.privacy.BoostRateAlertRule());
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(new com.ralrilin.privacy.CpuRateAlertCondition());
        com.ralrilin.privacy.DonePageAlertHolder.SingletonHolder.getInstance().registerContent(new com.ralrilin.privacy.BoostRateAlertTrigger());
        com.ralrilin.privacy.DonePageAlertHolder.SingletonHolder.getInstance().registerContent(new com.ralrilin.privacy.CpuRateAlertCard());
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(new com.ralrilin.privacy.MemoryContentFactory());
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(new com.ralrilin.privacy.CpuContentRule());
        // applock: the promotion of MainActivity's back press and of its return from a done page, the
        // security rate alert, and the app lock content of the done pages, the fast boost page and
        // the smart locker
        com.ralrilin.privacy.AppLockPromoPlacement appLockPromo = new com.ralrilin.privacy.AppLockPromoPlacement();
        // appLockPromo serves both the back-press placement and the done-page return.
        // appLockProvider below is likewise one object shared by three registries.
        com.ralrilin.privacy.MainBackLauncherPlacement.SingletonHolder.getInstance().addPlacementListener(appLockPromo);
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(appLockPromo);
        com.ralrilin.privacy.DoneBackMainContentHolder.SingletonHolder.getInstance().registerCreator(new com.ralrilin.privacy.SecurityAppLockRateAlert());
        com.ralrilin.privacy.AppLockRecommendProvider appLockProvider = new com.ralrilin.privacy.AppLockRecommendProvider();
        // The app lock provider registered here is a different object from appLockRule in the
        // locker list, and the two share no state.
        com.ralrilin.privacy.DonePageContentManager.getInstance().register(appLockProvider);
        com.ralrilin.privacy.PlacementRegistry.getInstance().register(appLockProvider);
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(appLockProvider);
        // ads: the smart locker's browsing history card
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(new com.ralrilin.privacy.BrowsingHistoryContentCreator());
        // ads-play: the smart locker's important notification card
        com.ralrilin.privacy.ContentCreatorHolder.getInstance().registerContentCreator2(new com.ralrilin.privacy.ImportantNotificationCreator());
        // privacy: the call assistant's issue card on the security scan result
        com.ralrilin.privacy.SecurityCardRegistry.SecurityCardRegistryHolder.getInstance()
                .registerDangerModule(new com.ralrilin.privacy.CallAssistantCardProvider());
    }

    /**
     * Fills the ':work' process's registries, and only the consent callback in that process calls
     * it. The five objects declared first are shared between the fast boost and residual junk
     * lists, and three of them are also added to RecommendRuleManager. Rules that appear in
     * several lists further down are built separately for each list, so those copies share
     * nothing. SecurityUserPresentRule, for example, appears in three lists.
     */
    private static void registerWorkProcessRules() {
        com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterRecommendRule notificationCenterRule = new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterRecommendRule();
        com.bridazo.test.module.notificationorganizer.recommendrule.NotificationOrganizerRecommendRule notificationOrganizerRule = new com.bridazo.test.module.notificationorganizer.recommendrule.NotificationOrganizerRecommendRule();
        com.bridazo.test.permission.recommendrule.PermissionRecommendRule permissionRule = new com.bridazo.test.permission.recommendrule.PermissionRecommendRule();
        com.bridazo.test.permission.recommendrule.PermissionGuideRule permissionGuideRule = new com.bridazo.test.permission.recommendrule.PermissionGuideRule();
        com.bridazo.test.module.appprotect.recommendrule.AppLockRecommendRule appLockRule = new com.bridazo.test.module.appprotect.recommendrule.AppLockRecommendRule();
        // The fast boost list holds the five shared objects in this order: app lock, notification
        // center, organizer, permission, permission guide.
        FastBoostRuleManager.getInstance().addRule(appLockRule);
        FastBoostRuleManager.getInstance().addRule(notificationCenterRule);
        FastBoostRuleManager.getInstance().addRule(notificationOrganizerRule);
        FastBoostRuleManager.getInstance().addRule(permissionRule);
        FastBoostRuleManager.getInstance().addRule(permissionGuideRule);
        // The residual junk list holds the same five objects in a different order, with app lock
        // third.
        ResidualJunkRuleManager.getInstance().addRule(notificationCenterRule);
        ResidualJunkRuleManager.getInstance().addRule(notificationOrganizerRule);
        ResidualJunkRuleManager.getInstance().addRule(appLockRule);
        ResidualJunkRuleManager.getInstance().addRule(permissionRule);
        ResidualJunkRuleManager.getInstance().addRule(permissionGuideRule);
        // RecommendRuleManager takes three of the shared objects, then two inline rules.
        // permissionGuideRule and appLockRule are not added here.
        RecommendRuleManager.getInstance().addRule(notificationCenterRule);
        RecommendRuleManager.getInstance().addRule(notificationOrganizerRule);
        RecommendRuleManager.getInstance().addRule(permissionRule);
        RecommendRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.memoryboost.recommendrule.MemoryBoostAppProtectRule());
        RecommendRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerRecommendRule());
        // Eight user-present rules go into DynamicContentRegistry, each a new object. The
        // ChargingReportUserPresentRule here is a different object from the one given to the
        // charge-disconnect dispatcher below.
        DynamicContentRegistry.getInstance().addRule(new com.bridazo.test.module.chargingreport.recommendrule.ChargingReportUserPresentRule());
        DynamicContentRegistry.getInstance()
                .addRule(new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterUserPresentRule());
        DynamicContentRegistry.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityUserPresentRule());
        DynamicContentRegistry.getInstance()
                .addRule(new com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkRule());
        DynamicContentRegistry.getInstance()
                .addRule(new com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterReminderRule());
        DynamicContentRegistry.getInstance()
                .addRule(new com.bridazo.test.module.notificationorganizer.recommendrule.NotificationOrganizerUserPresentRule());
        DynamicContentRegistry.getInstance().addRule(new com.bridazo.test.module.smartdock.SmartDockRecommendRule());
        DynamicContentRegistry.getInstance().addRule(new com.bridazo.test.module.safebox.recommendrule.SafeBoxUserPresentRule());
        // UserPresentRuleManager gets five rules here and six more after the popup list, eleven in
        // all, stored in the order written across both runs.
        UserPresentRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkReminderRule());
        UserPresentRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkAlertRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.memoryboost.externalrecommend.ExternalBoostRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.memoryboost.externalrecommend.ExternalBoostReminderRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.memoryboost.externalrecommend.ExternalBoostAlertRule());
        // Each popup rule is its own object, separate from the objects of the same classes in
        // DynamicContentRegistry and UserPresentRuleManager.
        PopupRuleManager.getInstance().addRule(new com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkRule());
        PopupRuleManager.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityUserPresentRule());
        PopupRuleManager.getInstance().addRule(new com.bridazo.test.module.safebox.recommendrule.SafeBoxPopupRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.whostealdata.recommendrule.WhoStealDataUserPresentRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityReminderRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityUnlockRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.cpucooler.recommendrule.CpuCoolerUserPresentRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.security.recommendrule.SecurityUserPresentRule());
        UserPresentRuleManager.getInstance().addRule(new com.bridazo.test.module.batterysaver.recommendrule.BatterySaverUserPresentRule());
        AppInstallRuleManager.getInstance().addRule(new com.bridazo.test.module.security.install.SecurityInstallRule());
        AppInstallRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.appprotect.privacyrisk.PrivacyRiskInstallRule());
        AppInstallRuleManager.getInstance().addRule(new com.bridazo.test.module.gameboost.GameBoostInstallRule());
        AppInstallRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkDeletionRule());
        AppInstallRuleManager.getInstance()
                .addRule(new com.bridazo.test.module.security.securityreport.SecurityReportInstallRule());
        // The uninstall and charge dispatchers are filled through their public rules field, not
        // through an addRule method on the manager itself.
        AppUninstallRuleManager uninstallRuleManager = AppUninstallRuleManager.getInstance();
        com.bridazo.test.module.junkclean.residualjunk.ResidualJunkRule residualJunkRule = new com.bridazo.test.module.junkclean.residualjunk.ResidualJunkRule();
        uninstallRuleManager.rules.addRule(residualJunkRule);
        // Wi-Fi recommendation rules are kept in two places: two rules in WifiRecommendManager,
        // and two listeners on WifiStateManager.
        WifiRecommendManager.getInstance().addRule(new com.bridazo.test.module.wifi.wifiboost.recommend.WifiBoostRule());
        WifiRecommendManager.getInstance().addRule(new com.bridazo.test.module.wifi.wifispeedtest.recommend.WifiSpeedTestRule());
        com.ralrilin.privacy.WifiStateManager.getInstance().addListener(new com.ralrilin.privacy.WifiSpeedMonitorAlertHandler());
        // network: the Wi-Fi boost offer on a new connection (the checker "WiFiExternalWiFiBoost")
        com.ralrilin.privacy.WifiStateManager.getInstance().addListener(new com.ralrilin.privacy.WifiExternalContentPlacement());
        // The plug rule is the only rule given to the connect dispatcher. The disconnect
        // dispatcher below receives its own ChargingReportUserPresentRule.
        ChargeConnectDispatcher chargeConnectDispatcher = ChargeConnectDispatcher.getInstance();
        com.bridazo.test.module.chargingreport.recommendrule.ChargingReportPlugRule chargingReportPlugRule = new com.bridazo.test.module.chargingreport.recommendrule.ChargingReportPlugRule();
        chargeConnectDispatcher.rules.addRule(chargingReportPlugRule);
        ChargeDisconnectDispatcher chargeDisconnectDispatcher = ChargeDisconnectDispatcher.getInstance();
        com.bridazo.test.module.chargingreport.recommendrule.ChargingReportUserPresentRule chargingReportUserPresentRule = new com.bridazo.test.module.chargingreport.recommendrule.ChargingReportUserPresentRule();
        chargeDisconnectDispatcher.rules.addRule(chargingReportUserPresentRule);
        // rest: the user-present placement scheduler; the external contents register below
        com.ralrilin.privacy.UserPresentScheduler.getInstance();
        // security: the reminder to scan, offered after unlock when the last scan is three days old
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.SecurityExternalContent());
        // junkclean: the junk found by a scan, and the reminder to clean after days without a clean
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.ExternalJunkFoundContent());
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.ExternalLongTimeNoCleanContent());
        // privacy: the browsing-history offer, weighed in the scheduler's priority tables
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.ExternalBrowsingHistoryPlacement());
        // battery: the over-consumption notification
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.BatteryOverConsumedExternalContent());
        // notification: the organizer's offer in its configured hour window
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.OrganizerSpecificPeriodRule());
        // external contents (boost): the RAM, memory, running apps and CPU offers
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.RamBoostExternalContent());
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.MemoryBoostExternalContent());
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.AppBoostExternalContentHandler());
        com.ralrilin.privacy.UserPresentScheduler.getInstance().addPlacement(new com.ralrilin.privacy.ExternalCpuPlacement());
        // boost: the content cards of the app lock page (the lock runs in this process)
        com.ralrilin.privacy.AppLockPlacement.getInstance().addRule(new com.ralrilin.privacy.MemoryContentRule());
        com.ralrilin.privacy.AppLockPlacement.getInstance().addRule(new com.ralrilin.privacy.CpuContentRule());
    }

    /**
     * Acts only while CallAssistantUtils reports the feature enabled; a disabled switch stops
     * nothing here. Idle step 8 calls it, and so does every change of the switch preference.
     * CallAssistantManager.start can therefore be called more than once in one process.
     */
    private static void startCallAssistantIfEnabled() {
        if (CallAssistantUtils.isEnabled()) {
            CallAssistantManager.start();
        }
    }

    /**
     * super runs first so the Application has its base context before HSConfig.init reads
     * anything. MultiDex.install comes last. Any class that could sit in a secondary dex file must
     * not be touched before that line.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HSConfig.init();
        MultiDex.install(this);
    }

    @Override
    protected final String getConfigFileName() {
        // The base HSApplication asks for this name when it loads its configuration file. The name
        // must match the file shipped with the app.
        return "config-r.ya";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // super applies the new configuration before LocaleUtils is read. Unlike onCreate, this
        // refresh happens in every process.
        super.onConfigurationChanged(newConfig);
        locale = LocaleUtils.getLocale();
    }

    @Override
    public void onCreate() {
        // The theme is set before super.onCreate, so it is in place for the framework start-up and
        // for everything that follows.
        setTheme(R.style.AppTheme);
        super.onCreate();
        // The customer id is read from HSApplication's static field after the base class and the
        // adapter have run. The same value goes to AppsFlyer and to AutopilotConfig, so both
        // report the user under one id.
        HSFrameworkAdapter.Initializer.initialize(this);
        String userId = HSApplication.customerUserId;
        AppsFlyerLib.getInstance().setCustomerUserId(userId);

        AutopilotConfig.initialize(this, "autopilot.json", userId);
        new StringBuilder("onCreate(): Process.myPid() = ").append(android.os.Process.myPid()).append(", getProcessName() = ").append(getProcessName());
        // From here on getInstance returns this object. Code triggered by the three calls above
        // sees null.
        instance = this;
        // Lets vector drawables be loaded from resources through AppCompat on older platforms. It
        // runs before any activity can start.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        new StringBuilder("Application.onCreate() getProcessName() = ").append(getProcessName());
        // Runs before the process branch, so every process of the app executes it.
        StartupUtils.init();
        // The main process is matched case-insensitively against the package name. The ':work'
        // test below uses exact equals with the suffix. Any other process name skips both branches
        // and goes straight to the consent hook.
        if (getProcessName().equalsIgnoreCase(getPackageName())) {
            // Collapses the segment number into one of two values. A segment of 500 or above
            // stores 999; 499, 10 or 0 stores 499.
            if (HSConfig.getSegmentNumber() > 499) {
                AutopilotConfig.setIntProperty("Segments", 999);
            } else {
                AutopilotConfig.setIntProperty("Segments", 499);
            }

            // The old handler is saved before the new one is installed. Saving it afterwards would
            // store the replacement itself, and the forward below would call back into it.
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public final void uncaughtException(Thread thread, Throwable th) {
                    try {
                        // The flush is forced with true. Any exception it throws is swallowed, so
                        // a failing flush cannot replace the original crash or stop it from
                        // reaching the saved handler.
                        ConfigStore.flush(true);
                    } catch (Exception e) {
                    }
                    defaultExceptionHandler.uncaughtException(thread, th);
                }
            });
            // On a first launch the upgrade marker is written as false, so a fresh install is
            // never treated as an upgrade from the older locker.
            if (LaunchInfo.isFirstLaunch()) {
                PreferenceStore.getInstance(appContext, "optimizer_smart_locker_upgrade").putBoolean("PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER", false);
            }

            // Reading the holder creates the shared initializer up front.
            ModuleInitializer moduleInitializer = ModuleInitializer.Holder.INSTANCE;
            CloudBoxManager.Holder.getInstance().init(this);
            // The listener keeps per-session memory-boost state in NormalBoostProvider. It is
            // registered right after creation, on the next statement.
            SessionMonitor sessionMonitor = new SessionMonitor(this, new SessionMonitor.Listener() {
                @Override
                public final void onSessionEnd() {
                    // Only a session in which a real clean happened is closed out: the flag is
                    // cleared, then the end time is stamped. Sessions without a clean change
                    // nothing.
                    if (NormalBoostProvider.isRealCleanInCurrentSession()) {
                        NormalBoostProvider.setRealCleanInCurrentSession(false);
                        NormalBoostProvider.setRealCleanSessionEndTime();
                    }
                }

                @Override
                public final void onSessionStart(int sessionId) {
                    // The session id is stored with -1 as the default, so the first session always
                    // passes. Example: stored 4, callback with 5, so 5 is written, the clean flag
                    // is reset and a fresh memory snapshot is taken. A repeated callback with 5 is
                    // skipped. The refresh must run before getUsedSize so the baseline comes from
                    // current memory.
                    if (PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_session").readInt("PREF_KEY_SESSION_ID", -1) != sessionId) {
                        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_session").writeInt("PREF_KEY_SESSION_ID", sessionId);
                        NormalBoostProvider.setRealCleanInCurrentSession(false);
                        MemoryUsage.refresh();
                        NormalBoostProvider.setSizeBeforeClean(MemoryUsage.getUsedSize());
                    }
                }
            });
            sessionMonitor.register();
            // These initializers run before any receiver below is registered, so broadcasts
            // handled later find purchases, device data and permission helpers already set up.
            AdStatusHelper.getInstance().initIap();
            HSDeviceCommon.init();
            PermissionDialogHelper.init();
            PermissionManager.init();
            // The tipped flag is written once, and only when the key is absent and the organizer
            // has never been enabled. After that, contains returns true and later launches skip
            // the check. A user who has enabled the organizer never gets the flag from here.
            PreferenceStore preferenceStore = PreferenceStore.getInstance(appContext, "optimizer_notification_center_content");
            if (!preferenceStore.contains("PREF_KEY_HAVE_TIPPED") && !NotificationCenterProvider.isOrganizerEnabled() && !NotificationCenterProvider.isOrganizerEverEnabled()) {
                preferenceStore.putBoolean("PREF_KEY_HAVE_TIPPED", true);
            }

            // Registered only while the hint has not been shown. The receiver is not unregistered
            // afterwards, so it checks the flag again itself.
            if (!PreferenceStore.getInstance(appContext, "optimizer_guide").getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        final String reason = intent.getStringExtra("reason");
                        // Acts only when the reason extra is exactly "homekey"; a missing reason
                        // or any other reason is ignored. Re-reading the flag before showing the
                        // toast means it appears at most once, even though the receiver stays
                        // registered for the life of the process.
                        if (!TextUtils.isEmpty(reason) && reason.equals("homekey") && !PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_guide").getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                            ToastUtils.show(HSApplication.getContext().getString(R.string.toast_user_leave_hint));
                            PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_guide").putBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", true);
                        }

                    }
                }, intentFilter);
            }

            // Session and attribution broadcasts are handled on this low-priority thread, not on
            // the main thread.
            HandlerThread handlerThread = new HandlerThread("mainProcessHandlerThread", android.os.Process.THREAD_PRIORITY_LOWEST);
            // The thread must be started before getLooper is called at registration, because
            // HandlerThread.getLooper returns null for a thread that is not alive.
            handlerThread.start();
            IntentFilter sessionFilter = new IntentFilter();
            sessionFilter.addAction("hs.app.session.SESSION_START");
            sessionFilter.addAction("hs.app.appsflyer.result");
            // Registered with the broadcast permission from HSPermission, so only senders holding
            // it reach this receiver. onReceive runs on mainProcessHandlerThread, not on the main
            // thread.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Both actions share one receiver and are told apart by the intent action. Any
                    // other action that reached it would do nothing.
                    if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                        AdStatusHelper.getInstance().queryPurchases();
                        WifiBoostManager.getInstance().refresh();
                        // The AlertManager flags are set on the main looper rather than on the
                        // handler thread. Both the manager and the "RateAlert" item are marked
                        // started, and the item only if the manager returns one.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public final void run() {
                                AlertManager alertManager = AlertManager.getInstance();
                                alertManager.sessionStarted = true;
                                AlertItem rateAlert = alertManager.getAlert("RateAlert");
                                if (rateAlert != null) {
                                    rateAlert.sessionStarted = true;
                                }
                            }
                        });
                        HSAnalytics.logEvent("App_Started");
                        // Handler() with no looper binds to the current thread, which here is
                        // mainProcessHandlerThread. Ten seconds after the session starts, that
                        // thread spawns a minimum-priority thread to run the new-session task.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                Thread thread = new Thread(BackgroundTasks.newSessionTask());
                                thread.setPriority(Thread.MIN_PRIORITY);
                                thread.start();
                            }
                        }, 10000L);
                    } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                        // The same config key is read twice with different fallbacks. The
                        // analytics event gets "Unknown" and the Autopilot property gets "default"
                        // when the value is absent.
                        AnalyticsLogger.logEvent("UserLevel", "Name", HSConfig.optString("Unknown", "Application", "UserLevel"));
                        AutopilotConfig.setStringProperty("user_level", HSConfig.optString("default", "Application", "UserLevel"));
                        OptimizerApplication application = OptimizerApplication.this;
                        AttributionStore.getAttribution(application);
                        PublisherManager.PublisherData publisherData = new PublisherManager.PublisherData(AttributionStore.getAttribution(application));
                        new StringBuilder("onReceive event HS_APPSFLYER_RESULT, publish data = ").append(publisherData);
                        // NON_ORGANIC maps to "non-organic" and ORGANIC to "organic"; any other
                        // install type maps to "unknown". Example: an organic install with an
                        // empty media source and no campaign data logs just {af_status: organic}.
                        int installType = publisherData.installType;
                        String status;
                        if (installType == PublisherManager.PublisherData.InstallType.NON_ORGANIC) {
                            status = "non-organic";
                        } else if (installType == PublisherManager.PublisherData.InstallType.ORGANIC) {
                            status = "organic";
                        } else {
                            status = "unknown";
                        }
                        // af_status is always present. The four attribution fields are added only
                        // when TextUtils.isEmpty is false, so a null or empty value leaves its key
                        // out instead of sending an empty string.
                        Map<String, String> params = new HashMap<>();
                        params.put("af_status", status);
                        String mediaSource = publisherData.mediaSource;
                        if (!TextUtils.isEmpty(mediaSource)) {
                            params.put("media_source", mediaSource);
                        }
                        String campaignId = publisherData.campaignId;
                        if (!TextUtils.isEmpty(campaignId)) {
                            params.put("campaign_id", campaignId);
                        }
                        String campaign = publisherData.campaign;
                        if (!TextUtils.isEmpty(campaign)) {
                            params.put("campaign", campaign);
                        }
                        String agency = publisherData.agency;
                        if (!TextUtils.isEmpty(agency)) {
                            params.put("agency", agency);
                        }
                        AnalyticsLogger.logEvent("App_Media_Source", params);
                        // The recorded-state key is written on the first attribution result only.
                        // On that first pass, "UserLevel_CallAss_Invisible" is logged if the call
                        // assistant is disabled, and later results skip the block entirely.
                        PreferenceStore preferenceStore = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_module_open_state");
                        if (!preferenceStore.contains("PREF_KEY_HAS_RECORDED_MODULE_STATE")) {
                            preferenceStore.putBoolean("PREF_KEY_HAS_RECORDED_MODULE_STATE", true);
                            if (!CallAssistantUtils.isEnabled()) {
                                HSAnalytics.logEvent("UserLevel_CallAss_Invisible");
                            }
                        }
                    }
                }
            }, sessionFilter, HSPermission.getBroadcastPermission(this), new Handler(handlerThread.getLooper()));
            // CleanupReceiver runs on the main thread for each session end, unlike the
            // handler-thread receiver above.
            registerReceiver(new CleanupReceiver(this), new IntentFilter("hs.app.session.SESSION_END"));
            // The security module singleton is created here during onCreate, while the heavier
            // managers wait for idle passes.
            SecurityModule.Holder.getInstance();
            if (LaunchInfo.isFirstLaunch()) {
                // Stamped only on a first launch, so the stored date is the first start of the
                // main process after install, not the time of later upgrades.
                PreferenceStore.getInstance(appContext, "optimizer_app_info").writeLong("PREF_KEY_INSTALLATION_DATE", System.currentTimeMillis());
            }

            // Returning true keeps the handler registered for the next idle pass, and false
            // removes it. The step counter runs each case once in order, and with two cases the
            // third idle pass unregisters the handler.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                private int step = 0;

                @Override
                public final boolean queueIdle() {
                    // Step 0 creates the app-info catalog and step 1 marks a first-launch user for
                    // the external-ads preference. Each pass does one step, so neither blocks the
                    // first frame.
                    switch (step) {
                        case 0:
                            AppInfoManager.Holder.getInstance();
                            step++;
                            return true;
                        case 1:
                            if (LaunchInfo.isFirstLaunch()) {
                                PreferenceStore.getInstance(HSApplication.getContext(), "PREF_FILE_EXTERNAL_ADS_UTILS").writeBoolean("PREF_KEY_IS_EXTERNAL_ADS_NEW_USER", true);
                            }

                            step++;
                            return true;
                        default:
                            return false;
                    }
                }
            });
        } else if (getProcessName().equals(getPackageName() + ":work")) {
            // Written on every start of the ':work' process, not only the first, so the value is
            // the time of the latest restart.
            PreferenceStore.getInstance(appContext, "optimizer_work_process_info").putLong("PREF_KEY_WORK_PROCESS_START_TIME", System.currentTimeMillis());
            GameDataManager.getInstance();
            // The static field is assigned directly, and any earlier manager object held there is
            // replaced.
            NotificationOrganizerManager.instance = new NotificationOrganizerManager();
            HighlightBarManager.getInstance();
            new NotificationCenterManager();
            NotificationBarManager.Holder.getInstance();
            // Reading the holder creates the shared initializer up front.
            ModuleInitializer moduleInitializer = ModuleInitializer.Holder.INSTANCE;
            CloudBoxManager.Holder.getInstance().init(this);
            // The store is captured as final so the session-end thread below can use it after
            // onCreate returns.
            final PreferenceStore flurryPreferenceStore = PreferenceStore.getInstance(appContext, "optimizer_notification_flurry");
            registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Each session end starts a new minimum-priority thread, so the preference and
                    // permission checks never run on the main thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            boolean organizerOff = false;
                            // Logs at most once per calendar day and only while notification
                            // access is granted. Example: last log yesterday (or the default 0
                            // when never written), access granted, organizer off, so "true" is
                            // logged and now is stored. A second session end the same day is
                            // skipped.
                            if (!TimeUtils.isToday(flurryPreferenceStore.getLong("PREF_KEY_LAST_FLURRY_TIME", 0L)) && NotificationAccessUtils.isAccessGranted(HSApplication.getContext())) {
                                if (!NotificationCenterProvider.isOrganizerEnabled()) {
                                    organizerOff = true;
                                }
                                AnalyticsLogger.logEvent("NotificationAuthority_Enabled", "NotificationOrganizer_Off", String.valueOf(organizerOff));
                                flurryPreferenceStore.writeLong("PREF_KEY_LAST_FLURRY_TIME", System.currentTimeMillis());
                            }
                        }
                    });
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                }
            }, new IntentFilter("hs.app.session.SESSION_END"));
            // Autopilot's user-init completion broadcast is handled only in this process.
            registerReceiver(new AutopilotReceiver(), new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"));
            // smart locker: with its switch on, the locker opens when the screen goes off (start type 2).
            com.ralrilin.privacy.ScreenStateMonitor.getInstance().addListener(new com.ralrilin.privacy.ScreenStateMonitor.ScreenStateListener() {
                @Override
                public void onUserPresent(boolean smartLockerNormalDestroy) {
                }

                @Override
                public void onScreenOff() {
                    // The smart-locker switch is read again on every screen-off, so turning it on
                    // or off in Settings takes effect at the next screen-off without
                    // re-registering.
                    if (SettingProvider.isSmartLockerOn(HSApplication.getContext())) {
                        com.bridazo.test.module.smartlocker.locker.SmartLockerState.startLocker(2);
                    }
                }
            });
            // Spreads the work-process start-up over idle passes, one step per pass.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                private int step = 0;

                @Override
                public final boolean queueIdle() {
                    // Twenty steps, 0 to 19, run one per idle pass. The pass after step 19 returns
                    // false and removes the handler. Steps that depend on each other, such as 10
                    // to 12, must stay in ascending order.
                    switch (step) {
                        case 0:
                            AppInfoManager.Holder.getInstance();
                            HSCompetitorStatisticsManager.Holder.getInstance();
                            step++;
                            return true;
                        case 1:
                            // Both battery receivers are registered on this pass, not in onCreate.
                            // Power connects or disconnects that happen before this idle pass are
                            // not delivered to them.
                            BatteryMonitor.Holder.getInstance();
                            // The power receivers of this process: Android 8+ delivers the power
                            // broadcasts to registered receivers only.
                            IntentFilter power = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
                            power.addAction(Intent.ACTION_POWER_DISCONNECTED);
                            registerReceiver(new com.bridazo.test.module.batterymonitor.BatteryMonitorReceiver(), power);
                            registerReceiver(new com.bridazo.test.module.smartlocker.batterymonitor.BatteryMonitorReceiver(), power);
                            step++;
                            return true;
                        case 2:
                            ChargingReportManager.Holder.getInstance();
                            step++;
                            return true;
                        case 3:
                            SmartDockDataManager.getInstance();
                            SmartDockNotificationManager.init();
                            step++;
                            return true;
                        case 4:
                            AppInstallationMonitor.Holder.getInstance();
                            // the install hub's run-time receiver (beside the manifest's, which it dedupes)
                            com.ralrilin.privacy.PackageChangeMonitor.InstanceHolder.getInstance();
                            step++;
                            return true;
                        case 5:
                            AppLockManager.getInstance();
                            step++;
                            return true;
                        case 6:
                            GameBoostManager.Holder.getInstance();
                            step++;
                            return true;
                        case 7:
                            // Recent-app tracking starts only after the app lock and game boost
                            // managers from the two earlier steps exist.
                            RecentAppProvider.start();
                            step++;
                            return true;
                        case 8:
                            // The current switch state is acted on once here, then the observer
                            // below repeats the check on each change of that preference.
                            startCallAssistantIfEnabled();
                            // The switch in Settings, turned on later, starts watching calls.
                            PreferenceStore.registerObserver(new ContentObserver(new Handler()) {
                                @Override
                                public final void onChange(boolean selfChange) {
                                    startCallAssistantIfEnabled();
                                }
                            }, "optimizer_call_assistant_setting", "PREF_KEY_CALL_ASSISTANT_SWITCH");
                            step++;
                            return true;
                        case 9:
                            // The main process also calls HSDeviceCommon.init, but since this is a
                            // separate process it needs its own call.
                            HSDeviceCommon.init();
                            step++;
                            return true;
                        case 10:
                            // N_MR1 is API 25, so devices on 26 and above skip all three steps. On
                            // older devices prepare, register and start run on three consecutive
                            // passes, in that order.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                                UsageMonitor.Holder.getInstance().prepare();
                            }

                            step++;
                            return true;
                        case 11:
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                                UsageMonitor.Holder.getInstance().register();
                            }

                            step++;
                            return true;
                        case 12:
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                                UsageMonitor.Holder.getInstance().start();
                            }

                            step++;
                            return true;
                        case 13:
                            // Only a first launch sets the re-lock optimize flag to true. Upgrades
                            // keep the stored value.
                            if (LaunchInfo.isFirstLaunch()) {
                                PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_app_lock").putBoolean("PREF_KEY_IS_AFTER_RE_LOCK_TYPE_OPTIMIZE_MOMENT_VALUE", true);
                            }

                            step++;
                            return true;
                        case 14:
                            SafeBoxManager.Holder.getInstance();
                            step++;
                            return true;
                        case 15:
                            ProtectionManager.getInstance();
                            step++;
                            return true;
                        case 16:
                            // The static instance is replaced with a new manager, as
                            // NotificationOrganizerManager was earlier.
                            ScheduledScanManager.instance = new ScheduledScanManager();
                            step++;
                            return true;
                        case 17:
                            // The SD-card monitor starts at once if the engine is already on. From
                            // then on the observer starts or stops it each time the setting
                            // changes.
                            if (SecurityProvider.isHugeVirusEngineOn(HSApplication.getContext())) {
                                SdcardMonitor.Holder.getInstance().start();
                            }

                            // Each change re-reads the setting: on calls start and returns, off
                            // calls stop. A change that leaves the value on calls start again.
                            SecurityProvider.registerVirusEngineObserver(new ContentObserver(new Handler()) {
                                @Override
                                public final void onChange(boolean selfChange) {
                                    super.onChange(selfChange);
                                    if (SecurityProvider.isHugeVirusEngineOn(HSApplication.getContext())) {
                                        SdcardMonitor.Holder.getInstance().start();
                                        return;
                                    }
                                    SdcardMonitor.Holder.getInstance().stop();
                                }
                            });
                            step++;
                            return true;
                        case 18:
                            // Shows the notification once for the state at start-up. The observer
                            // below keeps it in step afterwards.
                            if (ShortcutCenterUtils.isEnabled()) {
                                ShortcutCenterNotification.show();
                            }
                            // The switch in Settings shows or takes away the notification at once.
                            HSApplication.getContext().getContentResolver().registerContentObserver(SettingProvider.getPathUri(HSApplication.getContext(), "PATH_SYSTEM_SHORTCUT_CENTER_SWITCH"), true, new ContentObserver(new Handler()) {
                                @Override
                                public final void onChange(boolean selfChange) {
                                    super.onChange(selfChange);
                                    if (ShortcutCenterUtils.isEnabled()) {
                                        ShortcutCenterNotification.show();
                                    } else {
                                        ShortcutCenterNotification.hide();
                                    }
                                }
                            });

                            step++;
                            return true;
                        case 19:
                            // The listener object belongs to this ClipboardDataManager instance.
                            // The same listener is added and removed below, so removal matches the
                            // one that was added.
                            final ClipboardDataManager clipboardDataManager = new ClipboardDataManager();
                            clipboardDataManager.clipboardManager = (ClipboardManager) HSApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Without a ClipboardManager, neither the listener nor the switch
                            // observer is set up, and later switch changes have no effect in this
                            // process.
                            if (clipboardDataManager.clipboardManager != null) {
                                final PreferenceStore preferenceStore = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_log_clipboard_content");
                                // The switch defaults to true, so the listener is attached unless
                                // the preference has been written as false.
                                if (preferenceStore.readBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true)) {
                                    clipboardDataManager.clipboardManager.addPrimaryClipChangedListener(clipboardDataManager.clipChangedListener);
                                }

                                // Re-reads the switch on each change and adds or removes the same
                                // listener object. This observer is registered only when the
                                // ClipboardManager exists, so the manager it uses is non-null.
                                PreferenceStore.registerObserver(new ContentObserver(new Handler()) {
                                    @Override
                                    public final void onChange(boolean selfChange) {
                                        super.onChange(selfChange);
                                        if (preferenceStore.readBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true)) {
                                            clipboardDataManager.clipboardManager.addPrimaryClipChangedListener(clipboardDataManager.clipChangedListener);
                                        } else {
                                            clipboardDataManager.clipboardManager.removePrimaryClipChangedListener(clipboardDataManager.clipChangedListener);
                                        }

                                    }
                                }, "optimizer_log_clipboard_content", "PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH");
                            }

                            step++;
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }

        // Everything from kit set-up to rule registration waits for onAccepted. Until consent is
        // accepted, the permanent service is not configured and neither process's registries
        // receive the rules above.
        PrivacyConsent.initConsent(new PrivacyConsent.ConsentCallback() {
            @Override
            public final void onAccepted() {
                // The builder is created with this Application, then its fields are filled and
                // checked in a fixed order before the final object is built and passed on at the
                // end.
                b.a.a.a.c_2.a_2 fabricBuilder = new b.a.a.a.c_2.a_2(OptimizerApplication.this);
                b.a.a.a.i[] kits = {new com.b.a.a_2()};
                // Throws IllegalStateException if kits were already assigned to the builder, so
                // this block must not set them twice.
                if (fabricBuilder.b != null) {
                    throw new IllegalStateException("Kits already set.");
                }
                fabricBuilder.b = kits;
                // Throws IllegalArgumentException if the executor obtained here is null, and
                // IllegalStateException if one was already set.
                b.a.a.a.a.c.k executor = b.a.a.a.a.c.k.a();
                if (executor == null) {
                    throw new IllegalArgumentException("PriorityThreadPoolExecutor must not be null.");
                }
                if (fabricBuilder.c != null) {
                    throw new IllegalStateException("PriorityThreadPoolExecutor already set.");
                }
                fabricBuilder.c = executor;
                if (fabricBuilder.c == null) {
                    fabricBuilder.c = b.a.a.a.a.c.k.b();
                }
                // Each remaining field gets a value only when it is still null, so anything
                // assigned earlier in the block wins. Field e gets one of two constructors
                // depending on the boolean f.
                if (fabricBuilder.d == null) {
                    fabricBuilder.d = new Handler(Looper.getMainLooper());
                }
                if (fabricBuilder.e == null) {
                    if (fabricBuilder.f) {
                        fabricBuilder.e = new b.a.a.a.b_2();
                    } else {
                        fabricBuilder.e = new b.a.a.a.b_2((byte) 0);
                    }
                }
                if (fabricBuilder.h == null) {
                    fabricBuilder.h = fabricBuilder.a.getPackageName();
                }
                if (fabricBuilder.i == null) {
                    fabricBuilder.i = b.a.a.a.f.d;
                }
                // With no kits the map is an empty HashMap. Otherwise it is built from the kits
                // array, and its values are handed to the object created next.
                Map kitMap;
                if (fabricBuilder.b == null) {
                    kitMap = new HashMap<>();
                } else {
                    kitMap = b.a.a.a.c_2.a(Arrays.asList(fabricBuilder.b));
                }
                b.a.a.a.a.b.o idManager = new b.a.a.a.a.b.o(fabricBuilder.a, fabricBuilder.h, fabricBuilder.g, kitMap.values());
                b.a.a.a.c_2.a(new b.a.a.a.c_2(fabricBuilder.a, kitMap, fabricBuilder.c, fabricBuilder.d, fabricBuilder.e, fabricBuilder.f, fabricBuilder.i, idManager));
                // Defaults to false when the config has no AutoActive key. The same value drives
                // the debug checks and PermanentConfig.autoActive.
                boolean autoActive = HSConfig.optBoolean(false, "Application", "Modules", "AutoActive");
                // The web address is read only when WhetherShow is true, otherwise an empty string
                // is stored. Both lookups use getBoolean and getString, not the opt variants used
                // elsewhere.
                String questionnaireUrl = HSConfig.getBoolean("Application", "Questionnaire", "UninstallQuestionnaire", "WhetherShow")
                        ? HSConfig.getString("Application", "Questionnaire", "UninstallQuestionnaire", "WebAddress") : "";
                // Supplies the permanent service's notification and its id, and is installed
                // through PermanentConfig.listener below.
                PermanentService.Listener permanentListener = new PermanentService.Listener() {
                    @Override
                    public final Notification getNotification() {
                        Notification notification;
                        // Returns null while the notification toggle is off. Otherwise any pending
                        // refresh is removed before the notification is built and a new refresh is
                        // posted for one second later. Each call therefore restarts that
                        // one-second timer rather than stacking refreshes.
                        if (!SettingProvider.isNotificationToggleOn(HSApplication.getContext())) {
                            notification = null;
                        } else {
                            NotificationToggle toggleManager = NotificationToggle.getInstance();
                            toggleManager.workHandler.removeCallbacks(toggleManager.refreshRunnable);
                            notification = toggleManager.buildNotification();
                            toggleManager.workHandler.postDelayed(toggleManager.refreshRunnable, 1000L);
                        }
                        return notification;
                    }

                    @Override
                    public final int getNotificationId() {
                        NotificationToggle.getInstance();
                        // The id is a fixed constant, so every call reports the same notification
                        // id for the service.
                        return 103912;
                    }
                };
                // These checks run only in debug builds. A release build skips them and starts the
                // service whatever the resources contain.
                if (DebugUtils.isDebugBuild()) {
                    String appName = HSApplication.getContext().getString(com.tormerio.device.permanent.R.string.app_name);
                    // Fails fast with an AssertionError when the app_name string equals that
                    // literal.
                    if (TextUtils.equals(appName, "1234567890")) {
                        throw new AssertionError("PermanentService need app_name in string.xml");
                    }
                    // The sync-account and launcher-icon checks apply only when autoActive is on.
                    // sync_account_type must contain the package name, or an AssertionError is
                    // thrown.
                    if (autoActive) {
                        String syncAccountType = HSApplication.getContext().getString(com.tormerio.device.permanent.R.string.sync_account_type);
                        if (TextUtils.equals(appName, "1234567890") || !syncAccountType.contains(HSApplication.getContext().getPackageName())) {
                            throw new AssertionError("PermanentService need sync_account_type in string.xml, sync_account_type must contains '"
                                    + HSApplication.getContext().getPackageName() + "'");
                        }
                        // inJustDecodeBounds fills only outWidth and outHeight, without allocating
                        // pixels. A decoded side of exactly 1 triggers the assertion.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(HSApplication.getContext().getResources(),
                                com.tormerio.device.permanent.R.mipmap.ic_launcher, options);
                        new StringBuilder("options.outHeight:").append(options.outHeight).append(" options.outWidth :").append(options.outWidth);
                        if (options.outHeight == 1 || options.outWidth == 1) {
                            throw new AssertionError("PermanentService need ic_launcher.png in mipmap");
                        }
                    }
                }
                // All PermanentConfig fields are assigned before start, which is the last call on
                // it. Here foreground and restart are enabled, while alarm, wake lock and screen
                // monitoring are disabled.
                PermanentConfig.autoActive = autoActive;
                PermanentConfig.foregroundEnabled = true;
                PermanentConfig.restartEnabled = true;
                PermanentConfig.alarmEnabled = false;
                PermanentConfig.wakeLockEnabled = false;
                PermanentConfig.screenMonitorEnabled = false;
                PermanentConfig.questionnaireUrl = questionnaireUrl;
                PermanentConfig.listener = permanentListener;
                PermanentConfig.start();
                // Rule registration happens after the permanent service starts and uses the static
                // HSApplication.getProcessName. It uses the same case-insensitive main test and
                // exact ':work' test as onCreate.
                if (HSApplication.getProcessName().equalsIgnoreCase(OptimizerApplication.this.getPackageName())) {
                    registerMainProcessRules();
                    initSettingGroups(OptimizerApplication.this);
                    // Setting groups and rules are installed before initMainProcess, so module
                    // start-up can already find them. The ModuleInitializer instance was created
                    // earlier in onCreate.
                    ModuleInitializer.Holder.INSTANCE.initMainProcess(HSApplication.getContext());
                } else if (HSApplication.getProcessName().equals(OptimizerApplication.this.getPackageName() + ":work")) {
                    // The work process registers its rules before initWorkProcess, then touches
                    // NotificationToggle, which the permanent listener also uses.
                    registerWorkProcessRules();
                    ModuleInitializer.Holder.INSTANCE.initWorkProcess(HSApplication.getContext());
                    NotificationToggle.getInstance();
                }
            }
        });
        // Only the main and ':work' processes read the locale during onCreate. Other processes
        // leave it null here.
        if (getProcessName().equalsIgnoreCase(getPackageName()) || getProcessName().equalsIgnoreCase(getPackageName() + ":work")) {
            locale = LocaleUtils.getLocale();
        }

        // The observer is registered in every process. With a null handler, ContentObserver
        // delivers onChange on a binder thread, and each language-preference change re-reads the
        // locale there.
        PreferenceStore.registerObserver(new ContentObserver(null) {
            @Override
            public final void onChange(boolean selfChange) {
                locale = LocaleUtils.getLocale();
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }
}
