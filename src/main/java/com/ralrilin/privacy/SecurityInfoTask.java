/*
 * Background task that fills in one scan item and records it in the scan history. An item with a
 * path is given its file and marked as type 2. What happens next depends on the engine's ability
 * mode. In mode 2 the item only gets engine details. Otherwise, an item already in the history
 * only gets its virus details, and a new item gets all details plus a new APP_INFO row. Only the
 * first element of the params array is processed.
 */
package com.ralrilin.privacy;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;

public final class SecurityInfoTask extends ProgressTask {
    public SecurityInfoTask(Callback callback) {
        super(callback);
    }

    /**
     * Looks up engine details by path for type 2 items and by package name for type 1 items, then
     * by virus name if one is set. A null item is returned as null.
     */
    private static HSSecurityInfo enrichInfo(HSSecurityInfo info) {
        if (info != null) {
            if (info.h == 2 && !TextUtils.isEmpty(info.c)) {
                info.a(SecurityEngine.resolveByPath(info.c), false);
            } else if (info.h == 1 && !TextUtils.isEmpty(info.getPackageName())) {
                info.a(SecurityEngine.resolveByPackage(info.getPackageName()), true);
            }
            if (!TextUtils.isEmpty(info.e)) {
                info.a(SecurityEngine.resolveByVirus(info.e));
            }
        } else {
            info = null;
        }
        return info;
    }

    private HSSecurityInfo processInfos(HSSecurityInfo... lpInfo) {
        if (lpInfo == null || lpInfo.length == 0) {
            return null;
        }
        HSSecurityInfo info = lpInfo[0];
        if (!TextUtils.isEmpty(info.c)) {
            // The item is rebuilt from the file and marked as type 2. If info.e() then returns
            // false, it is returned without any engine lookup or history work.
            info.a(new File(info.c)).h = 2;
            if (!info.e()) {
                return info;
            }
        }
        // A cancelled task returns the item as prepared so far, skipping the engine lookups and
        // the database.
        if (!isRunning()) {
            return info;
        }
        // Defaults to mode 1 when getAbilityMode is missing at runtime and throws
        // NoSuchMethodError.
        int mode = 1;
        try {
            mode = SecurityEngine.getAbilityMode();
        } catch (NoSuchMethodError ignored) {
        }
        // In mode 2 the item is enriched but never checked against or written to the history.
        if (mode == 2) {
            return enrichInfo(info);
        }
        // An item already in the history only has its virus details resolved, and no new row is
        // written.
        if (ScanHistoryDatabase.getInstance().isRecorded(info)) {
            if (!TextUtils.isEmpty(info.e)) {
                info.a(SecurityEngine.resolveByVirus(info.e));
            }
            return info;
        }
        enrichInfo(info);
        ScanHistoryDatabase historyDb = ScanHistoryDatabase.getInstance();
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", info.getPackageName());
        values.put("APK_CODE", info.d());
        values.put("DANGER_LEVEL", Integer.valueOf(info.g));
        values.put("VIRUS_NAME", info.e);
        // Stored in whole seconds by integer division. For example, 12,345 ms becomes 12.
        values.put("DATE_TIME", Long.valueOf(System.currentTimeMillis() / 1000L));
        historyDb.getWritableDatabase().insert("APP_INFO", null, values);
        return info;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast needs the task to be run with HSSecurityInfo arguments. Any other array type
        // throws ClassCastException.
        return processInfos((HSSecurityInfo[]) params);
    }
}
