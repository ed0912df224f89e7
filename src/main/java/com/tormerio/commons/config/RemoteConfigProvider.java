/*
 * Hosts a RemoteConfigManager in this provider's process and exposes it through call(), which can
 * fetch remote config (optionally forced), refresh the config, or hand over a client binder. The
 * manager is created lazily on the first call. It is initialised with whether the app's version
 * code has risen since the last stored version, and the current version is then saved to
 * preferences for the next comparison. getContentUri builds the URI that callers use to reach this
 * provider.
 */
package com.tormerio.commons.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppVersionInfo;
import com.ralrilin.privacy.BundleUtils;
import com.ralrilin.privacy.PreferenceManager;
import com.ralrilin.privacy.RemoteConfigAidl;
import com.ralrilin.privacy.RemoteConfigManager;
import com.ralrilin.privacy.VersionInfo;

public class RemoteConfigProvider extends ContentProvider {

    /**
     * This preference key holds the VersionInfo string written by the build that last created the
     * manager.
     */
    private static final String CONFIG_LAST_VERSION_INFO = "hs.app.config.LAST_VERSION_INFO";
    private static final String METHOD_FETCH_REMOTE = "METHOD_FETCH_REMOTE";
    private static final String METHOD_REFRESH_CONFIG = "METHOD_REFRESH_CONFIG";
    private static final String METHOD_GET_CLIENT_BINDER = "METHOD_GET_CLIENT_BINDER";
    private static final String EXTRA_FETCH_REMOTE_FORCE = "EXTRA_FETCH_REMOTE_FORCE";
    private static final String EXTRA_AIDL_CONFIG_CLIENT = "EXTRA_AIDL_CONFIG_CLIENT";

    private RemoteConfigManager configManager;

    public RemoteConfigProvider() {
    }

    /**
     * The method is synchronized, so concurrent call() invocations on binder threads create and
     * initialise the manager only once.
     */
    private synchronized RemoteConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = new RemoteConfigManager();
            String lastVerInfoStr = PreferenceManager.getInstance(AppContext.get()).getString(CONFIG_LAST_VERSION_INFO, null);
            VersionInfo lastVersionInfo = VersionInfo.parse(lastVerInfoStr);
            // If parsing the stored string yields null, for example when nothing is stored yet,
            // the app counts as not upgraded. With a stored code of 41 and a current code of 42
            // the result is true; an equal or lower code gives false.
            boolean isVersionUpgraded = lastVersionInfo != null && AppVersionInfo.getVersionCode() > lastVersionInfo.versionCode;
            configManager.init(getContext(), isVersionUpgraded);
            // for next time
            VersionInfo newVersionInfo = new VersionInfo();
            newVersionInfo.versionCode = AppVersionInfo.getVersionCode();
            newVersionInfo.versionName = AppVersionInfo.getVersionName();
            newVersionInfo.buildId = AppVersionInfo.getBuildId();
            // The current version is saved only after init has used the old one. The next process
            // that creates a manager therefore compares against this build, so an upgrade is
            // reported to init only once.
            PreferenceManager.getInstance(AppContext.get()).putString(CONFIG_LAST_VERSION_INFO, newVersionInfo.toString());
        }
        return configManager;
    }


    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_remoteconfig");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String name, Bundle extras) {
        // Every call, including one with an unknown method, initialises the manager first.
        RemoteConfigManager config = getConfigManager();
        Bundle result = new Bundle();
        switch (method) {
            case METHOD_FETCH_REMOTE:
                // A missing force extra reads as false, so the fetch is unforced. Null extras
                // throw here.
                config.fetchRemote(extras.getBoolean(EXTRA_FETCH_REMOTE_FORCE));
                break;
            case METHOD_REFRESH_CONFIG:
                config.refreshConfig();
                break;
            case METHOD_GET_CLIENT_BINDER:
                // The IBinder sent in the extras is wrapped into the RemoteConfigAidl client
                // interface and handed to the manager.
                config.setClientBinder(RemoteConfigAidl.Stub.asInterface(BundleUtils.getBinder(extras, EXTRA_AIDL_CONFIG_CLIENT)));
                break;
            default:
                break;
        }
        // The result Bundle is always empty.
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
