/*
 * Runs on the main thread after the alert file is parsed. It stores the segment name and gives
 * each node its section of the data. It then walks the nodes in list order and acts on the first
 * that has data and can show. That node is shown at once unless it is forced or already shown, in
 * which case it stays as currentAlert. Either way the walk stops there, so at most one node is
 * acted on per load.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ListIterator;
import java.util.Map;

final class AlertResultUpdater implements Runnable {
    final AlertFileLoader loader;
    final Map<String, Object> loaded;

    AlertResultUpdater(AlertFileLoader alertFileLoader, Map<String, Object> data) {
        this.loader = alertFileLoader;
        this.loaded = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        new StringBuilder("handle load alert file result in main thread: ").append(Thread.currentThread());
        AlertDataLogger.log(loaded);
        if (loaded != null) {
            loader.receiver.manager.segmentName = (String)loaded.get("SegmentName");
        }
        // Set to an empty string when absent, so FirstLaunchAlertNode's analytics event never gets
        // a null segment.
        loader.receiver.manager.segmentName = loader.receiver.manager.segmentName == null ? "" : loader.receiver.manager.segmentName;

        for (AlertNode alertNode : loader.receiver.manager.alertNodes) {
            // A node with no section in the data gets null, which isDataEmpty reports as empty.
            alertNode.setData((Map<String, Object>) MapUtils.getMap(loaded, alertNode.name));
        }

        ListIterator<AlertNode> iter = loader.receiver.manager.alertNodes.listIterator();
        while (iter.hasNext()) {
            AlertNode alertNode = iter.next();

            ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            boolean hasNet = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            // 无网络时只检查 MessageAlert
            if (false == hasNet && !TextUtils.equals(alertNode.name, "MessageAlert")) {
                new StringBuilder("skip alertNode: ").append(alertNode.name);
                continue;
            }
            new StringBuilder("check alertNode: ").append(alertNode.name);
            // Nodes that are passed over here leave currentAlert unchanged.
            if (alertNode.isDataEmpty() || !alertNode.canShow()) {
                continue;
            }
            loader.receiver.manager.currentAlert = alertNode;

            if (!loader.receiver.manager.currentAlert.isForced() && !loader.receiver.manager.currentAlert.shown) {
                new StringBuilder("show alert: ").append(loader.receiver.manager.currentAlert.name);
                if (loader.receiver.manager.currentAlert != null && loader.receiver.manager.currentAlert == alertNode) {
                    new StringBuilder("showAlert: ").append(loader.receiver.manager.currentAlert.name).append(" ").append(alertNode.toString());
                    alertNode.show();
                    // SessionReceiver resets both fields at the next session start.
                    loader.receiver.manager.currentAlert = null;
                    loader.receiver.manager.alertShown = true;
                }
            } else {
                new StringBuilder("delay show alert: ").append(loader.receiver.manager.currentAlert.name);
            }
            break;
        }
    }
}
