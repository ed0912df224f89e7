package com.bridazo.test.g;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.bridazo.test.appinfo.AppInfoCatalog;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks to remove the selected games from the game boost list: OK removes each, Cancel keeps them.
 */
public class RemoveGameDialog {
    private final Activity activity;
    private final List<HSAppInfo> apps;
    private final OnRemoveListener listener;
    private AlertDialog dialog;

    public interface OnRemoveListener {
        void onCountChanged(int count);

        void onAppRemoved(HSAppInfo appInfo);

        void onAppCancelled(HSAppInfo appInfo);
    }

    public RemoveGameDialog(Activity activity, List<HSAppInfo> apps, OnRemoveListener listener) {
        this.activity = activity;
        this.apps = new ArrayList<>(apps);
        this.listener = listener;
    }

    public void show() {
        List<String> names = new ArrayList<>();
        for (HSAppInfo app : apps) {
            names.add(AppInfoCatalog.AppInfoManager.getInstance().getAppName(app.getPackageName()));
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(TextUtils.join("\n", names))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        for (HSAppInfo app : new ArrayList<>(apps)) {
                            apps.remove(app);
                            listener.onAppRemoved(app);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        for (HSAppInfo app : apps) {
                            listener.onAppCancelled(app);
                        }
                    }
                }).create();
        dialog.show();
    }

    /** Drops the apps uninstalled while the screen was away. */
    public void onResume() {
        PackageManager packageManager = activity.getPackageManager();
        int count = apps.size();
        for (HSAppInfo app : new ArrayList<>(apps)) {
            if (packageManager.getLaunchIntentForPackage(app.getPackageName()) == null) {
                apps.remove(app);
            }
        }
        if (apps.size() != count) {
            listener.onCountChanged(apps.size());
        }
    }
}
