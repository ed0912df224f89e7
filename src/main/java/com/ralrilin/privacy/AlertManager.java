/*
 * Holds the process-wide alert state: the ordered node list for the current session, the node
 * under consideration and whether an alert was shown. Building the singleton registers a
 * SessionReceiver for session-start broadcasts. init reads the file name and remote URL from
 * RemoteConfig, then starts an AppConfigUpdater that keeps the alert file current.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 对外发布的Alert Api
 */
public class AlertManager {
    /**
     * Created when the class loads, so the session receiver is registered at that moment.
     */
    private static AlertManager instance = new AlertManager();
    private AppConfigUpdater alertLoader;
    public static String configFileName;

    public final AlertCallbacks listeners = new AlertCallbacks();

    final ArrayList<AlertNode> alertNodes = new ArrayList<>();

    public boolean forceShow = false;
    AlertNode currentAlert;
    File alertFile;
    boolean alertShown = false;
    String segmentName = "";
    /**
     * Accepts two digit runs joined by a dash, with optional whitespace, as in "3-10";
     * SessionReceiver uses it to pick segment keys.
     */
    static final Pattern segmentPattern = Pattern.compile("\\s*\\d{0,999}\\s*-\\s*\\d{0,999}\\s*");
    AlertApi.AlertListener callback;

    public AlertApi.NodeProvider nodeProvider;

    public static AlertManager getInstance(){
        // Outside debug mode the instance is returned even before init, with alertFile and the
        // loader still null.
        if (configFileName == null && DebugUtils.isDebugMode()) {    //  未初始化时调用 api 视为错误, 仅限于debug
            throw new RuntimeException("Alert api should be called on main process");
        }
        return instance;
    }

    private AlertManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.app.session.SESSION_START");
        AppContext.getContext().registerReceiver(new SessionReceiver(this), intentFilter, SecurityPermission.getSecurityPermission(AppContext.getContext()), null);
    }

    /**
     * A string value is returned as is. A map value is read as language code to text, taking the
     * device language and falling back to "en". For example, {"de":"Hallo","en":"Hi"} on a French
     * device gives "Hi". A null map, missing key or other value type gives null.
     */
    static String getLocalizedValue(Map<String, ?> data, String key) {
        String value = null;
        if (null != data) {
            if (data.containsKey(key)) {
                Object oinfo = data.get(key);
                if (oinfo instanceof String) {
                    value = (String) oinfo;
                } else if (oinfo instanceof Map) {
                    Map<String, String> localized = (Map<String, String>) oinfo;
                    String language = Locale.getDefault().getLanguage();
                    if (localized.containsKey(language)) {
                        value = localized.get(language);
                    } else {
                        value = localized.get("en");
                    }
                }
            }
        }
        return value;
    }

    private static int getUpdateInterval() {
        // Read with a default of 12*60*60 = 43200 and scaled by 1000, so the default passed on is
        // 43,200,000.
        return 1000 * RemoteConfig.getInt(12 * 60 * 60, new String[]{"libFramework", "Alerts", "UpdateInterval"});
    }

    public static void init() {
        configFileName = RemoteConfig.getString("alerts.conf", new String[]{"libFramework", "Alerts", "LocalFile"});

        getInstance().alertFile = new File(AppContext.getContext().getFilesDir() + "/" + configFileName);
        String url = RemoteConfig.getString("", new String[]{"libFramework", "Alerts", "RemoteUrl"});
        // 创建对象
        getInstance().alertLoader = new AppConfigUpdater(AppContext.getContext(), "com.tormerio.app.alerts.impl.AlertMgr", url, getInstance().alertFile.getAbsolutePath());
        // 条件清空缓存
        if (AlertConditions.shouldClearCache()) {
            AlertManager.class.getSimpleName();
            // Drops both the downloaded file and the updater's cache entry, so reads use the
            // bundled asset until a new download arrives.
            getInstance().alertFile.delete();
            AppConfigUpdater loader = getInstance().alertLoader;
            loader.getCacheEntry(loader.cacheKey).clear();
            loader.cacheStore.remove(loader.getCacheEntry(loader.cacheKey));
        }
        // Applied before the updater starts, and applied again on every config-change broadcast
        // below.
        getInstance().alertLoader.setUpdateInterval(getUpdateInterval());
        // 开始请求配置
        AppConfigUpdater loader = getInstance().alertLoader;
        loader.autoUpdate = true;
        loader.start(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.commons.config.CONFIG_CHANGED");
        // 配置改变时更新请求间隔
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                AlertManager.class.getSimpleName();
                getInstance().alertLoader.setUpdateInterval(getUpdateInterval());
            }
        }, intentFilter);
    }

    static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences("HSAlerts", Context.MODE_PRIVATE);
    }

    /**
     * @return 根据名字查找对应的alertNode
     */
    public final AlertNode findAlertNode(String name) {
        // Linear scan in list order; the first node with an equal name wins, and no match gives
        // null.
        int ret = -1;
        for (int i = 0; i < alertNodes.size(); i++) {
            if (TextUtils.equals(name, alertNodes.get(i).name)) {
                ret = i;
                break;
            }
        }
        return ret < 0 ? null : alertNodes.get(ret);
    }
}
