/*
 * Keeps a per-placement ad configuration that is stored behind a content provider, and offers
 * typed reads of it. The constructor registers a content observer, then posts a setup step to
 * mainHandler. That step sends the init parameters to the provider, loads the config map and
 * notifies listeners. Each later provider change reloads the map the same way. Provider calls and
 * reloads run on mainHandler, listener callbacks run on workHandler, and reads use the latest map
 * without locking.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigManager implements ConfigProvider {
    private Map<String, Object> overrides = new HashMap();
    /**
     * Volatile because it is replaced on the mainHandler thread while the getters may read it from
     * any thread.
     */
    volatile Map<String, ?> configMap;
    /**
     * Null until the constructor's posted setup runs; after that it holds the placement JSON sent
     * with METHOD_INIT, and putOverride edits it in place.
     */
    JSONObject configJson;
    Context context;
    String placement;
    /**
     * Guarded by this object's monitor, since add, remove and the notification snapshot are all
     * synchronized.
     */
    ArrayList<ConfigListener> listeners;
    private ConfigObserver observer;

    @Override
    public void putOverride(final String key, final Object obj) {
        this.overrides.put(key, obj);
        if (TextUtils.equals(key, "CONFIG_PLACEMENTS")) {
            // The value for this key must be a String array of placement names; any other type
            // fails this cast on the caller's thread.
            final String[] strArr = (String[]) obj;
            // Posted to the same mainHandler as the constructor's setup, so when both posts come
            // from one thread the setup runs first and configJson is already set.
            SdkCore.AcbSdkHolder.get().mainHandler.post(new Runnable() {

                @Override
                public final void run() {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = AdConfigManager.this.configJson;
                        Context context = AdConfigManager.this.context;
                        // True when the process name from ProcessUtils matches the package name.
                        // Each listed placement gets support_child_process set to the opposite, so
                        // running in a process named differently from the package sets it to true.
                        boolean equals = context.getPackageName().equals(ProcessUtils.getProcessName(context));
                        for (int i = 0; i < strArr.length; i++) {
                            if (jsonObj.has(strArr[i])) {
                                ((JSONObject) jsonObj.get(strArr[i])).put("support_child_process", !equals);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON is pushed even if a JSONException stopped the loop partway, so
                    // placements edited before the failure keep their change.
                    if (jsonObj != null) {
                        updatePlacement(jsonObj.toString());
                    }
                }
            });
        }
    }

    /**
     * Sends the whole placement JSON as one string to METHOD_UPDATE_PLACEMENT, in a bundle built
     * for this manager's placement.
     */
    private void updatePlacement(String str) {
        Context context = this.context;
        Bundle createBundle = BundleFactory.createBundle(this.placement);
        createBundle.putString("EXTRA_PLACEMENT", str);
        RemoteCall.callWithProvider(context, AcbAdConfigProvider.a(context), "METHOD_UPDATE_PLACEMENT", createBundle);
    }

    public AdConfigManager(Context context, String str, int i, String str2, String str3, String str4, int i2, int i3, String str5, JSONObject jSONObject) {
        this.context = context;
        this.placement = str;
        this.listeners = new ArrayList();
        this.observer = new ConfigObserver(SdkCore.AcbSdkHolder.get().mainHandler);
        // Registered before the setup is posted, with descendant URIs included, so any change
        // under this provider URI triggers a reload.
        context.getContentResolver().registerContentObserver(AcbAdConfigProvider.a(context), true, this.observer);
        SdkCore.AcbSdkHolder.get().mainHandler.post(new Runnable() {

            @Override
            public final void run() {
                // A null JSON argument becomes an empty object, so configJson is not null once
                // this step has run.
                AdConfigManager.this.configJson = jSONObject == null ? new JSONObject() : jSONObject;
                AdConfigManager.this.sendInit(context, str, i, str2, str3, str4, i2, i3, str5, AdConfigManager.this.configJson);
                AdConfigManager.this.configMap = BundleFactory.loadConfigMap(context, AdConfigManager.this.placement);
                AdConfigManager.this.notifyListeners();
            }
        });
    }

    /**
     * Packs every constructor argument under its own extra key and sends them together as a single
     * METHOD_INIT call.
     */
    private void sendInit(Context context, String str, int i, String str2, String str3, String str4, int i2, int i3, String str5, JSONObject jSONObject) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_AD_PLACEMENT", jSONObject.toString());
        bundle.putString("EXTRA_CONFIG_FILE_NAME", str);
        bundle.putInt("EXTRA_GOLDENEYE_ID", i2);
        bundle.putInt("EXTRA_CAPACITY_ID", i3);
        bundle.putString("EXTRA_SDK_VERSION", str5);
        bundle.putInt("EXTRA_AD_CONFIG", i);
        bundle.putString("EXTRA_BASE_URL", str2);
        bundle.putString("EXTRA_SIG_KEY", str3);
        bundle.putString("EXTRA_SIG_VER", str4);
        RemoteCall.callWithProvider(context, AcbAdConfigProvider.a(context), "METHOD_INIT", bundle);
    }

    /**
     * Returns an empty map instead of null when the key path yields nothing. When AdLog reports
     * debug mode, a lookup exception is rethrown as a RuntimeException instead.
     */
    @Override
    public Map<String, ?> getMap(String... strArr) {
        Map<String, ?> map = null;
        try {
            map = ConfigReader.getMap(this.configMap, strArr);
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebug()) {
                throw new RuntimeException("config value not exist");
            }
        }
        if (map == null) {
            return new HashMap();
        }
        return map;
    }

    @Override
    public float getFloat(String... keys) {
        // Falls back to 0.1 when the key path has no value; unlike the other getters, it takes no
        // caller default.
        return ConfigReader.getFloat(this.configMap, 0.1F, keys);
    }

    @Override
    public String getString(String str, String... strArr) {
        return ConfigReader.getString(this.configMap, str, strArr);
    }

    @Override
    public boolean getBoolean(boolean z, String... strArr) {
        return ConfigReader.getBoolean(this.configMap, z, strArr);
    }

    @Override
    public int getInt(int defInt, String... keys) {
        return ConfigReader.getInt(this.configMap, defInt, keys);
    }

    /**
     * A duplicate registration is ignored, so a listener is called once per change however often
     * it is added.
     */
    @Override
    public synchronized void addListener(ConfigListener l) {
        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }

    @Override
    public synchronized void removeListener(ConfigListener l) {
        if (this.listeners.contains(l)) {
            this.listeners.remove(l);
        }
    }


    /**
     * Hands notification off to workHandler, so listeners do not run on the mainHandler thread
     * that reloads the map.
     */
    void notifyListeners() {
        SdkCore.AcbSdkHolder.get().workHandler.post(new Runnable() {

            @Override
            public final void run() {
                AdConfigManager.this.listenersListener();
            }
        });
    }


    private synchronized void listenersListener() {
        // Iterates over a copy, so a listener that adds or removes listeners from onConfigChanged
        // does not change the list under the iterator. The monitor is reentrant, so those calls do
        // not block.
        ArrayList arrayList = new ArrayList(this.listeners);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((ConfigListener) it.next()).onConfigChanged();
        }
    }

    public final void fetchRemote() {
        SdkCore.AcbSdkHolder.get().mainHandler.post(new Runnable() {

            @Override
            public final void run() {
                Context context = AdConfigManager.this.context;
                String placement = AdConfigManager.this.placement;
                boolean z = false;
                Bundle createBundle = BundleFactory.createBundle(placement);
                // Always sent as false.
                createBundle.putBoolean("EXTRA_FORCE_REQUEST", z);
                RemoteCall.callWithProvider(context, AcbAdConfigProvider.a(context), "METHOD_FETCH_REMOTE", createBundle);
            }
        });
    }

    /**
     * Built with mainHandler, so onChange is delivered on the same thread that runs the setup and
     * override posts.
     */
    final class ConfigObserver extends ContentObserver {
        public ConfigObserver(Handler handler) {
            super(handler);
        }

        /**
         * Ignores selfChange, always reloads the full map and then notifies every listener.
         */
        @Override
        public final void onChange(boolean selfChange) {
            AdConfigManager.this.configMap = BundleFactory.loadConfigMap(AdConfigManager.this.context, AdConfigManager.this.placement);
            AdConfigManager.this.notifyListeners();
        }
    }
}
