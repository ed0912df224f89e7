/*
 * Application class that sets up each process differently by comparing the process name with the
 * package name. onCreate initialises analytics and the autopilot config once per process. In the
 * main process it then registers crash handling, session observers, billing, broadcast receivers
 * and an idle handler; in the ":work" process it sets up notification components, a session-end
 * receiver and its own idle handler. Heavier wiring of event hubs, feature refreshers and crash
 * reporting waits in a PrivacyConsent callback, whose onAccepted branches on the process name
 * again. Both processes track the locale in a public field, refreshed on configuration changes and
 * on changes to the language preference.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.device.permanent.PermanentService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.vallara.autopilot.core.AutopilotAssistService;

public class ProcessNameProvider extends AppContext {
    /**
     * Set in onCreate in every process, after the analytics and autopilot setup, so getInstance()
     * returns null to anything running before that point.
     */
    private static ProcessNameProvider instance;
    /**
     * Written by onCreate and by the language observer in the main and :work processes only, and
     * by onConfigurationChanged in any process. In other processes it stays null until a
     * configuration change.
     */
    public Locale locale;
    /**
     * Saved in the main process just before CrashHandler is installed, so CrashHandler can pass
     * each crash on to it after flushing config; other processes leave it null.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Installs a CategoryProvider for this application as SettingsCategoryManager's provider; it
     * is called only from onAccepted's main-process branch.
     */
    private static void initSessionListeners(ProcessNameProvider app) {
        SettingsCategoryManager.getInstance().provider = new CategoryProvider(app);
    }

    public static ProcessNameProvider getInstance() {
        return instance;
    }

    /**
     * Creates the main process's listeners and registers them with its event hubs. Objects kept in
     * locals, such as organizerMonitor, appManagerObserver and themeStateObserver, are registered
     * with several hubs, so one instance gets events from each; the rest are created inline for a
     * single hub. This method is called only from onAccepted's main-process branch.
     */
    private static void initMainProcessComponents() {
        OrganizerMonitor organizerMonitor = new OrganizerMonitor();
        JunkCleanMonitor junkCleanMonitor = new JunkCleanMonitor();
        ThemeEventHandler themeEventHandler = new ThemeEventHandler();
        new ThemeWorkHandler();
        CpuEventHandler cpuEventHandler = new CpuEventHandler();
        CpuTemperatureHandler cpuTemperatureHandler = new CpuTemperatureHandler();
        ChargingEventHandler chargingEventHandler = new ChargingEventHandler();
        BoostAppHandler boostAppHandler = new BoostAppHandler();
        ChargingAppHandler chargingAppHandler = new ChargingAppHandler();
        AppManagerObserver appManagerObserver = new AppManagerObserver();
        ThemeStateObserver themeStateObserver = new ThemeStateObserver();
        ThemeScreenObserver themeScreenObserver = new ThemeScreenObserver();
        CpuStateObserver cpuStateObserver = new CpuStateObserver();
        OrganizerStateObserver organizerStateObserver = new OrganizerStateObserver();
        MainEventHub.getInstance().register(junkCleanMonitor);
        MainEventHub.getInstance().register(new BatteryEventHandler());
        MainEventHub.getInstance().register(new BoostEventHandler());
        MainEventHub.getInstance().register(organizerMonitor);
        MainEventHub.getInstance().register(new LockerEventHandler());
        MainEventHub.getInstance().register(chargingEventHandler);
        MainEventHub.getInstance().register(cpuEventHandler);
        MainEventHub.getInstance().register(cpuTemperatureHandler);
        MainEventHub.getInstance().register(new WifiEventHandler());
        MainEventHub.getInstance().register(new SafeBoxEventHandler());
        ((PhoneStateHub.Companion) null).getInstance().register(new ReminderPhoneHandler());
        ((PhoneStateHub.Companion) null).getInstance().register(appManagerObserver);
        ((PhoneStateHub.Companion) null).getInstance().register(themeStateObserver);
        ((PhoneStateHub.Companion) null).getInstance().register(themeScreenObserver);
        ((PhoneStateHub.Companion) null).getInstance().register(cpuStateObserver);
        ((PhoneStateHub.Companion) null).getInstance().register(organizerStateObserver);
        ((ScreenStateHub.Companion) null).getInstance().register(appManagerObserver);
        ((ScreenStateHub.Companion) null).getInstance().register(themeStateObserver);
        ((ScreenStateHub.Companion) null).getInstance().register(themeScreenObserver);
        ((ScreenStateHub.Companion) null).getInstance().register(cpuStateObserver);
        ((ScreenStateHub.Companion) null).getInstance().register(organizerStateObserver);
        ((ScreenStateHub.Companion) null).getInstance().register(new CpuScreenHandler());
        ((ScreenStateHub.Companion) null).getInstance().register(new BoostScreenHandler());
        ((ScreenStateHub.Companion) null).getInstance().register(new ChargingScreenHandler());
        ((ScreenStateHub.Companion) null).getInstance().register(new BatteryScreenHandler());
        ((ScreenStateHub.Companion) null).getInstance().register(new LockerScreenHandler());
        ChargingStateHub.Companion.getInstance().register(new CpuChargingHandler());
        ChargingStateHub.Companion.getInstance().register(new BoostChargingHandler());
        ChargingStateHub.Companion.getInstance().register(new ChargingStateHandler());
        ChargingStateHub.Companion.getInstance().register(new BatteryChargingHandler());
        ChargingStateHub.Companion.getInstance().register(new LockerChargingHandler());
        AppEventHub.Companion.getInstance().register(boostAppHandler);
        AppEventHub.Companion.getInstance().register(chargingAppHandler);
        AppEventHub.Companion.getInstance().register(appManagerObserver);
        AppEventHub.Companion.getInstance().register(themeStateObserver);
        AppEventHub.Companion.getInstance().register(themeScreenObserver);
        AppEventHub.Companion.getInstance().register(organizerStateObserver);
        AppEventHub.Companion.getInstance().register(new OrganizerAppHandler());
        AppEventHub.Companion.getInstance().register(new CpuAppHandler());
        // organizerMonitor, already on the main event hub, joins the install and unlock hubs too,
        // while themeEventHandler joins only the install hub.
        InstallEventHub.getInstance().register(organizerMonitor);
        InstallEventHub.getInstance().register(themeEventHandler);
        UnlockEventHub.getInstance().register(organizerMonitor);
        UnlockEventHub.getInstance().register(new ReminderUnlockHandler());
        UnlockEventHub.getInstance().register(new ReminderUnlockTrigger());
        // Ten alert triggers and then nine done-screen contents follow, each a fresh instance on a
        // single hub.
        AlertTriggerHub.Companion.getInstance().register(new LockAlertTrigger());
        AlertTriggerHub.Companion.getInstance().register(new StorageAlertTrigger());
        AlertTriggerHub.Companion.getInstance().register(new ReminderAlertTrigger());
        AlertTriggerHub.Companion.getInstance().register(new StorageLowTrigger());
        AlertTriggerHub.Companion.getInstance().register(new ChargingAlertTrigger());
        AlertTriggerHub.Companion.getInstance().register(new GameAlertTrigger());
        AlertTriggerHub.Companion.getInstance().register(new SecurityAlertTrigger());
        AlertTriggerHub.Companion.getInstance().register(new LockReminderTrigger());
        AlertTriggerHub.Companion.getInstance().register(new StorageScanTrigger());
        AlertTriggerHub.Companion.getInstance().register(new StorageCleanTrigger());
        DoneScreenHub.getInstance().register(new AppManagerDoneContent());
        DoneScreenHub.getInstance().register(new CallAssistantDoneContent());
        DoneScreenHub.getInstance().register(new ChargingDoneContent());
        DoneScreenHub.getInstance().register(new LockerDoneContent());
        DoneScreenHub.getInstance().register(new BoostDoneContent());
        DoneScreenHub.getInstance().register(new OrganizerDoneContent());
        DoneScreenHub.getInstance().register(new OrganizerResultContent());
        DoneScreenHub.getInstance().register(new CpuDoneContent());
        DoneScreenHub.getInstance().register(new GameDoneContent());
    }

    /**
     * Work-process counterpart of the method above. organizerMonitor, themeEventHandler,
     * themeWorkHandler and junkCleanMonitor are shared across the session and screen hubs, and
     * organizerMonitor and themeEventHandler also join the install hub. Every other handler is a
     * new instance per registration, so CpuNotificationHandler is created three times, once each
     * for the notification event, access and listener hubs.
     */
    private static void initWorkProcessComponents() {
        OrganizerMonitor organizerMonitor = new OrganizerMonitor();
        ThemeEventHandler themeEventHandler = new ThemeEventHandler();
        ThemeWorkHandler themeWorkHandler = new ThemeWorkHandler();
        JunkCleanMonitor junkCleanMonitor = new JunkCleanMonitor();
        WorkSessionHub.getInstance().register(junkCleanMonitor);
        WorkSessionHub.getInstance().register(organizerMonitor);
        WorkSessionHub.getInstance().register(themeEventHandler);
        WorkSessionHub.getInstance().register(themeWorkHandler);
        WorkScreenHub.getInstance().register(organizerMonitor);
        WorkScreenHub.getInstance().register(junkCleanMonitor);
        WorkScreenHub.getInstance().register(themeEventHandler);
        WorkScreenHub.getInstance().register(themeWorkHandler);
        WorkInstallHub.getInstance().register(organizerMonitor);
        WorkInstallHub.getInstance().register(themeEventHandler);
        WorkInstallHub.getInstance().register(new BoostInstallHandler());
        WorkInstallHub.getInstance().register(new ChargingEventHandler());
        NotificationEventHub.getInstance().register(new ReminderNotificationHandler());
        NotificationEventHub.getInstance().register(new CpuNotificationHandler());
        NotificationEventHub.getInstance().register(new NotificationCleanerHandler());
        NotificationEventHub.getInstance().register(new OrganizerNotificationHandler());
        NotificationEventHub.getInstance().register(new OrganizerMessageHandler());
        NotificationEventHub.getInstance().register(new SecurityNotificationHandler());
        NotificationListenerHub.getInstance().register(new NotificationCleanerListener());
        NotificationListenerHub.getInstance().register(new NotificationBlockListener());
        NotificationListenerHub.getInstance().register(new NotificationGroupListener());
        NotificationListenerHub.getInstance().register(new NotificationHideListener());
        NotificationListenerHub.getInstance().register(new NotificationSaveListener());
        NotificationAccessHub.getInstance().register(new NotificationCleanerHandler());
        NotificationAccessHub.getInstance().register(new CpuNotificationHandler());
        NotificationListenerHub.getInstance().register(new WifiNotificationListener());
        NotificationListenerHub.getInstance().register(new CpuNotificationListener());
        NotificationListenerHub.getInstance().register(new ChargingNotificationListener());
        NotificationListenerHub.getInstance().register(new CpuNotificationHandler());
        NotificationListenerHub.getInstance().register(new BatteryNotificationHandler());
        ContentChangeHub.getInstance().register(new CpuContentWatcher());
        ContentChangeHub.getInstance().register(new JunkCleanContentWatcher());
        ContentChangeHub.getInstance().register(new LockerContentWatcher());
        ContentChangeHub.getInstance().register(new StorageContentWatcher());
        PackageChangeHub packageChangeHub = PackageChangeHub.getInstance();
        PackageChangeHandler packageChangeHandler = new PackageChangeHandler();
        // PackageChangeHub gets its handler appended straight to its listeners collection rather
        // than through a register call.
        packageChangeHub.listeners.add(packageChangeHandler);
        GameEventHub.getInstance().register(new GameBoostHandler());
        GameEventHub.getInstance().register(new GameLaunchHandler());
        BatteryReminderHub.getInstance().register(new ReminderNotificationHandler());
        BatteryReminderHub.getInstance().register(new ChargingReminderHandler());
    }

    /**
     * Run from step 7 of DeferredTasksIdleHandler; it starts the call assistant only where
     * CallAssistantSupport reports support.
     */
    static void initWorkProcessComponentsIdle() {
        if (CallAssistantSupport.isSupported()) {
            CallAssistantStarter.Companion.start();
        }
    }

    /**
     * Fills PermanentServiceConfig for the main and :work processes, which both call this early in
     * onCreate. Its values come from remote config read at call time and from a notification
     * provider built here.
     */
    private void initAutopilotConfig() {
        // AutoActive falls back to false when the remote key is absent.
        boolean isAutoActivateForeground = RemoteConfig.getBoolean(false,
                new String[]{"Application", "Modules", "AutoActive"});
        // The questionnaire URL stays empty unless remote config contains the WhetherShow key;
        // only the key's presence is tested, not its value.
        String webAddress = "";
        if (RemoteConfig.contains("Application", "Questionnaire", "UninstallQuestionnaire", "WhetherShow")) {
            webAddress = RemoteConfig.getString("Application", "Questionnaire", "UninstallQuestionnaire", "WebAddress");
        }
        // Notification provider whose a() returns null while DeviceUtils reports the notification
        // toggle disabled, and otherwise builds the toggle's notification; b() logs an analytics
        // event.
        PermanentService.a permanentNotificationProvider = new PermanentService.a() {
            @Override
            public final Notification a() {
                Notification notification = null;
                if (!DeviceUtils.isNotificationToggleEnabled(AppContext.getContext())) {
                    notification = null;
                } else {
                    NotificationToggle instance = NotificationToggle.getInstance();
                    new StringBuilder("getNotification() thread id ").append(Thread.currentThread().getName());
                    // Removing the pending refresh before posting it again keeps at most one
                    // queued, so calls less than 1000 ms apart push the refresh back instead of
                    // stacking.
                    instance.workHandler.removeCallbacks(instance.refreshRunnable);
                    notification = instance.buildNotification();
                    instance.workHandler.postDelayed(instance.refreshRunnable, 1000L);
                }
                return notification;
            }

            @Override
            public final void b() {
                Analytics2.logEvent("OptimizerPermanentServiceCreate", true);
            }
        };
        // Only autoActive and uninstallQuestionnaireUrl depend on remote config; every other flag
        // is set to a fixed value here.
        PermanentServiceConfig.enabled = true;
        PermanentServiceConfig.keepAlive = true;
        PermanentServiceConfig.autoActive = isAutoActivateForeground;
        PermanentServiceConfig.startForeground = true;
        PermanentServiceConfig.showNotification = true;
        PermanentServiceConfig.debugLog = false;
        PermanentServiceConfig.useJobScheduler = false;
        PermanentServiceConfig.restartOnTaskRemoved = false;
        PermanentServiceConfig.uninstallQuestionnaireUrl = webAddress;
        PermanentServiceConfig.notificationProvider = permanentNotificationProvider;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // RemoteConfig is initialised here, before onCreate, so reads in initAutopilotConfig, the
        // receivers and the consent callback find it ready.
        RemoteConfig.init();
        // DexInstaller.install(this) runs right after the base context is attached and before any
        // onCreate code.
        DexInstaller.install(this);
    }

    @Override
    protected final String getConfigFileName() {
        return "config-r.ya";
    }

    /**
     * Reloads the locale on every configuration change, in any process.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        locale = LocaleUtils.getLocale();
    }

    @Override
    public void onCreate() {
        // The theme is applied before super.onCreate() runs.
        setTheme(R.style.n);
        super.onCreate();
        AppLogger.d("SafeBox Log AutopilotConfig initialize  :" + System.currentTimeMillis());
        // Third-party analytics can start in every process, but only when AnalyticsGate allows it.
        if (AnalyticsGate.isEnabled(getApplicationContext())) {
            ThirdPartyAnalytics.ensureInitialized();
            ThirdPartyAnalytics.init(getApplicationContext());
        }
        AppLogger.d(new StringBuilder("AutoPilot initialize\uff0cconfigFileName=").append("autopilot.json").toString());
        // A non-null RemoteConfig2.context counts as autopilot already set up, and the whole block
        // is skipped. Otherwise the context is set first, so the calls below can use it.
        if (RemoteConfig2.context != null) {
            AppLogger.d("AutoPilot has inited.");
        } else {
            RemoteConfig2.context = getApplicationContext();
            if (TextUtils.isEmpty("autopilot.json")) {
                AutopilotAssistService.b(RemoteConfig2.context);
            } else {
                ConfigObject config = AutopilotConfigReader.read(RemoteConfig2.context, "autopilot.json");
                boolean startService;
                // is_start_service defaults to true when it is missing, so the assist service
                // starts unless the file turns it off. The choice is saved in AutopilotPrefs
                // either way.
                if (config.has("is_start_service")) {
                    startService = config.get("is_start_service").getAsBoolean();
                } else {
                    startService = true;
                }
                AutopilotPrefs.setStartServiceEnabled(this, startService);
                if (startService) {
                    AutopilotAssistService.a(RemoteConfig2.context);
                }
                AutopilotSettings.configFileName = "autopilot.json";
                AutopilotSettings.debugMode = false;
                AutopilotSession.context = RemoteConfig2.context;
                // Lifecycle callbacks and the session tracker are set up only on this first-setup
                // path.
                registerActivityLifecycleCallbacks(new AutopilotLifecycleCallbacks());
                AutopilotSessionTracker.ensureInitialized();
                AutopilotSessionTracker.start(RemoteConfig2.context);
            }
        }
        new StringBuilder("onCreate(): Process.myPid() = ").append(android.os.Process.myPid()).append(", ").append("getProcessName() = ").append(getProcessName());
        instance = this;
        Startup.initialize();
        new StringBuilder("Application.onCreate() getProcessName() = ").append(getProcessName());
        CrashIgnoreHelper.init();
        // Process split: the main process name equals the package name, compared ignoring case,
        // and the work process name is the package name plus ":work", compared exactly. Any other
        // process skips both branches but still registers the consent callback below.
        if (getProcessName().equalsIgnoreCase(getPackageName())) {
            initAutopilotConfig();
            // The existing default handler must be read before CrashHandler replaces it. Swapping
            // these two lines would make CrashHandler forward each crash to itself.
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            // Each first-launch flag is written only when AlertConditions reports a first launch;
            // the check is repeated for each preference.
            if (AlertConditions.isFirstLaunch()) {
                PreferenceStore.get(AppContext.appContext, "optimizer_pp_lite").putBoolean("PREF_KEY_IS_LITE_USER", true);
            }
            if (AlertConditions.isFirstLaunch()) {
                PreferenceStore.get(AppContext.appContext, "optimizer_smart_locker_upgrade").putBoolean("PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER", false);
            }
            FeatureRefresher.Companion.getInstance();
            ConsentManager.Companion.getInstance().attach(this);
            // Each observer is created only if it is still null, then registered on its session
            // URI with notifyForDescendants set to true, so changes under that URI also reach it.
            SessionObserverHub sessionObserverHub = new SessionObserverHub(this, new SessionListener(this));
            if (sessionObserverHub.sessionStartObserver == null) {
                sessionObserverHub.sessionStartObserver = new SessionStartObserver(sessionObserverHub);
            }
            if (sessionObserverHub.sessionEndObserver == null) {
                sessionObserverHub.sessionEndObserver = new SessionEndObserver(sessionObserverHub);
            }
            sessionObserverHub.context.getContentResolver().registerContentObserver(AppComponents.getSessionStartUri(sessionObserverHub.context), true, sessionObserverHub.sessionStartObserver);
            sessionObserverHub.context.getContentResolver().registerContentObserver(AppComponents.getSessionEndUri(sessionObserverHub.context), true, sessionObserverHub.sessionEndObserver);
            AdConfig adConfig = AdConfig.getInstance();
            ((BillingHelper.Companion) null).getInstance();
            BillingHelper billingHelper = ((BillingHelper.Companion) null).getInstance();
            // The purchase listener and the worker handler are assigned before start() is called
            // on the billing helper.
            billingHelper.purchaseListener = new PurchaseListenerImpl(adConfig);
            billingHelper.workerThread = BillingUtils.getOrCreateHandler((Handler) null);
            billingHelper.start();
            SimpleTempSensor.init();
            TimeoutHandler.init();
            PermissionDialogManager.init();
            // The home-key receiver is registered only until the leave hint has been shown. Once
            // HomeKeyReceiver writes the flag, later launches skip this registration.
            if (!PreferenceStore.get(AppContext.appContext, "optimizer_guide").getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                registerReceiver(new HomeKeyReceiver(this), intentFilter);
            }
            // The thread is started before its looper is read below; that looper carries
            // AppSessionReceiver's callbacks.
            HandlerThread handlerThread = new HandlerThread("mainProcessHandlerThread", 19);
            handlerThread.start();
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("hs.app.session.SESSION_START");
            intentFilter2.addAction("hs.app.appsflyer.result");
            // The receiver accepts broadcasts only from senders holding the permission from
            // BroadcastPermissions, and its onReceive runs on the thread started above.
            registerReceiver(new AppSessionReceiver(this), intentFilter2, BroadcastPermissions.get(this), new Handler(handlerThread.getLooper()));
            // Registered with no permission or handler, so CleanupReceiver runs on the main
            // thread.
            registerReceiver(new CleanupReceiver(this), new IntentFilter("hs.app.session.SESSION_END"));
            CpuTemperatureMonitor.Companion.getInstance();
            // The installation date is stored only on first launch, so later launches keep the
            // original value.
            if (AlertConditions.isFirstLaunch()) {
                PreferenceStore.get(AppContext.appContext, "optimizer_app_info").putLong("PREF_KEY_INSTALLATION_DATE", System.currentTimeMillis());
            }
            // Added to the queue of the thread running onCreate, so DeferredInitIdleHandler's
            // steps wait until that queue first goes idle.
            Looper.myQueue().addIdleHandler(new DeferredInitIdleHandler(this));
        } else if (getProcessName().equals(getPackageName() + ":work")) {
            initAutopilotConfig();
            NotificationMonitor.instance = new NotificationMonitor();
            NotificationBarManager.init();
            new NotificationRecorder();
            NotificationRecorderRegistry.Companion.getInstance();
            FeatureRefresher.Companion.getInstance();
            ConsentManager.Companion.getInstance().attach(this);
            if (AlertConditions.isFirstLaunch()) {
                PreferenceStore.get(AppContext.appContext, "optimizer_call_assistant_utils").putBoolean("PREF_KEY_CALL_ASSISTANT_NO_POTENTIAL_USER", true);
            }
            PreferenceStore flurryPreferences = PreferenceStore.get(AppContext.appContext, "optimizer_notification_flurry");
            // The same preference store reaches FlurryTimeRecorder through the receiver, which
            // reads and writes the last-run time in it.
            registerReceiver(new FlurryReceiver(this, flurryPreferences), new IntentFilter("hs.app.session.SESSION_END"));
            // The work process uses DeferredTasksIdleHandler, with seventeen steps, in place of
            // the main process's two-step handler.
            Looper.myQueue().addIdleHandler(new DeferredTasksIdleHandler(this));
        }
        // Consent gates crash reporting, Analytics2.start() and the per-process hub wiring. None
        // of it runs until onAccepted is called, and it then branches on the process name again.
        PrivacyConsent.initConsent(new PrivacyConsent.ConsentCallback() {
            @Override
            public final void onAccepted() {
                // The builder is filled by hand. kits, executor and initCallback may each be set
                // once, and a second set throws IllegalStateException; a null executor from
                // create() throws IllegalArgumentException.
                CrashReporterConfig.Builder init = new CrashReporterConfig.Builder(ProcessNameProvider.this);
                CrashKit[] crashKitArr = {new CrashReportingKit()};
                if (init.kits != null) {
                    throw new IllegalStateException("Kits already set.");
                }
                init.kits = crashKitArr;
                PriorityExecutor priorityExecutor = PriorityExecutor.create();
                if (priorityExecutor == null) {
                    throw new IllegalArgumentException("PriorityThreadPoolExecutor must not be null.");
                }
                if (init.executor != null) {
                    throw new IllegalStateException("PriorityThreadPoolExecutor already set.");
                }
                init.executor = priorityExecutor;
                CrashInitCallback crashInitCallback = new CrashInitCallback() {
                    @Override
                    public final void onFailure(Exception exception) {
                    }

                    @Override
                    public final void onSuccess(Object obj) {
                        CrashIgnoreHelper.onCrashReportingReady((CrashReporterConfig) obj);
                    }
                };
                if (init.initCallback != null) {
                    throw new IllegalStateException("initializationCallback already set.");
                }
                init.initCallback = crashInitCallback;
                // Defaults fill any fields still unset. executor and initCallback were set above,
                // so only the handler, logger and package name can take defaults here: a
                // main-looper handler, a logger chosen by debug, and the context's package name.
                if (init.executor == null) {
                    init.executor = PriorityExecutor.createDefault();
                }
                if (init.handler == null) {
                    init.handler = new Handler(Looper.getMainLooper());
                }
                if (init.logger == null) {
                    if (init.debug) {
                        init.logger = new CrashLogger();
                    } else {
                        init.logger = new CrashLogger((byte) 0);
                    }
                }
                if (init.packageName == null) {
                    init.packageName = init.context.getPackageName();
                }
                if (init.initCallback == null) {
                    init.initCallback = CrashInitCallback.NONE;
                }
                Map hashMap;
                if (init.kits == null) {
                    hashMap = new HashMap();
                } else {
                    // kits was set above, so the map comes from indexKits over the single
                    // CrashReportingKit; the empty map is for builders without kits.
                    hashMap = CrashReporterConfig.indexKits(Arrays.asList(init.kits));
                }
                CrashReporterConfig crashReporterConfig = new CrashReporterConfig(init.context, hashMap, init.executor, init.handler, init.logger, init.debug, init.initCallback, new CrashContext(init.context, init.packageName, init.appId, hashMap.values()));
                // Crash reporting is initialised before Analytics2.start() and before either
                // process branch below.
                CrashReporterConfig.initialize(crashReporterConfig);
                Analytics2.start();
                // Same case-insensitive main-process test as in onCreate, here made through
                // AppContext.getProcessName().
                if (AppContext.getProcessName().equalsIgnoreCase(ProcessNameProvider.this.getPackageName())) {
                    ProcessNameProvider.initMainProcessComponents();
                    ProcessNameProvider.initSessionListeners(ProcessNameProvider.this);
                    FeatureRefresher refresher = FeatureRefresher.Companion.getInstance();
                    Context context = AppContext.getContext();
                    // ready limits this wiring to once per refresher, and it is set only when
                    // AdConfig is not disabled. A disabled config therefore leaves ready false and
                    // skips every receiver and observer here.
                    if (!refresher.ready) {
                        AdConfig.getInstance();
                        if (!AdConfig.isDisabled()) {
                            refresher.ready = true;
                            FeatureRefresher.prepareMainProcess();
                            AdConfig.getInstance();
                            AdConfig.addListener(new PurchaseCallbackImpl(refresher, new Handler()));
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("hs.app.appsflyer.result");
                            intentFilter.addAction("hs.app.session.SESSION_START");
                            // Registered with no permission or handler, so this receiver runs on
                            // the main thread, unlike AppSessionReceiver, which hears the same two
                            // actions.
                            context.registerReceiver(new AppsFlyerReceiver(refresher), intentFilter);
                            context.getContentResolver().registerContentObserver(DeviceUtils.getSwitchUri(AppContext.getContext(), "PATH_SMART_CHARGING_SWITCH"), true, new SmartChargingObserver(refresher, new Handler()));
                            context.getContentResolver().registerContentObserver(DeviceUtils.getSwitchUri(AppContext.getContext(), "PATH_SMART_LOCKER_SWITCH"), true, new SmartLockerObserver(refresher, new Handler()));
                            context.getContentResolver().registerContentObserver(SmartStoreSettings.getUri(AppContext.getContext()), true, new SmartStoreObserver(refresher, new Handler()));
                        }
                    }
                    // CardCategoryRegistry.init() runs in the main process whether or not AdConfig
                    // allowed the wiring above.
                    CardCategoryRegistry.init();
                } else if (AppContext.getProcessName().equals(ProcessNameProvider.this.getPackageName() + ":work")) {
                    PreferenceStore autopilotPreferences = PreferenceStore.get(AppContext.getContext(), "optimizer_autopilot");
                    // The audience segment is reported once per install
                    if (!autopilotPreferences.getBoolean("PREF_KEY_HAS_SET_AUTOPILOT_AUDIENCE", false)) {
                        // The segment is bucketed by upper bound: 0 to 99 sets 99, 100 to 399 sets
                        // 399, 400 to 699 sets 699, and 700 to 999 sets 999, so 250 sets 399.
                        // Values outside 0 to 999 set nothing, yet the flag below is still
                        // written, so they are not retried.
                        int audienceSegment = RemoteConfig.getAudienceSegment();
                        if (audienceSegment >= 0 && audienceSegment < 100) {
                            RemoteConfig2.setAudienceProperty("Segments", 99.0d);
                        } else if (audienceSegment >= 100 && audienceSegment < 400) {
                            RemoteConfig2.setAudienceProperty("Segments", 399.0d);
                        } else if (audienceSegment >= 400 && audienceSegment < 700) {
                            RemoteConfig2.setAudienceProperty("Segments", 699.0d);
                        } else if (audienceSegment >= 700 && audienceSegment < 1000) {
                            RemoteConfig2.setAudienceProperty("Segments", 999.0d);
                        }
                        autopilotPreferences.putBoolean("PREF_KEY_HAS_SET_AUTOPILOT_AUDIENCE", true);
                    }
                    ProcessNameProvider.initWorkProcessComponents();
                    FeatureRefresher workRefresher = FeatureRefresher.Companion.getInstance();
                    Context context2 = AppContext.getContext();
                    if (!workRefresher.ready) {
                        AdConfig.getInstance();
                        if (!AdConfig.isDisabled()) {
                            workRefresher.ready = true;
                            // These two objects are passed only into LockPromptCallback, which
                            // becomes LockSettings' listener.
                            PlacementActivationBuilder placementActivationBuilder = new PlacementActivationBuilder();
                            PlacementSwitch placementSwitch = new PlacementSwitch();
                            FeatureRefresher.prepareWorkProcess();
                            AdConfig.getInstance();
                            AdConfig.addListener(new PurchaseCallbackWorkImpl(workRefresher, new Handler()));
                            context2.registerReceiver(new AppsFlyerResultReceiver(workRefresher), new IntentFilter("hs.app.appsflyer.result"));
                            IntentFilter intentFilter2 = new IntentFilter();
                            intentFilter2.addAction("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
                            intentFilter2.addAction("net.vallara.autopilot.SESSION_START");
                            // The config-fetch receiver is skipped when AutopilotPrefs reports
                            // remote fetch disabled for RemoteConfig2.context.
                            if (!AutopilotPrefs.isRemoteFetchDisabled(RemoteConfig2.context)) {
                                context2.registerReceiver(new ConfigFetchReceiver(workRefresher), intentFilter2);
                            }
                            LockSettings.getInstance().listener = new LockPromptCallback(workRefresher, placementSwitch, placementActivationBuilder);
                            // notifyForDescendants is false here, so only changes to the exact
                            // switch URIs are reported, unlike the main-process observers.
                            context2.getContentResolver().registerContentObserver(DeviceUtils.getSwitchUri(context2, "PATH_CALL_REMINDER_SWITCH"), false, new CallReminderObserver(workRefresher, new Handler()));
                            context2.getContentResolver().registerContentObserver(DeviceUtils.getSwitchUri(context2, "PATH_MESSAGE_REMINDER_SWITCH"), false, new MessageReminderObserver(workRefresher, new Handler()));
                        }
                    }
                    // These two calls run in the work process whether or not AdConfig allowed the
                    // wiring above.
                    NotificationToggle.getInstance();
                    CardCategoryRegistry.init();
                }
            }
        });
        // Locale tracking covers only the main and :work processes. Both names are compared
        // ignoring case here, unlike the exact :work match earlier in onCreate.
        if (getProcessName().equalsIgnoreCase(getPackageName()) || getProcessName().equalsIgnoreCase(getPackageName() + ":work")) {
            this.locale = LocaleUtils.getLocale();
            // Built with a null handler, so onChange is not posted to any looper; it re-reads the
            // locale whenever the language entry registered through PreferenceStore changes.
            PreferenceStore.registerObserver(new ContentObserver(null) {
                @Override
                public final void onChange(boolean selfChange) {
                    ProcessNameProvider.this.locale = LocaleUtils.getLocale();
                }
            }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        }
    }
}
