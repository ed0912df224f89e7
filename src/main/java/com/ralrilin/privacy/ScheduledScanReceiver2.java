/*
 * On each broadcast, runs a default security scan on a new thread unless SessionReporter reports a
 * session start, then posts one notification that summarises the result. onScanFinished counts
 * threats using the virus types enabled in remote config and chooses the no-threat or the threat
 * layout. The notification is posted under a fixed id so a new result replaces the last one. The
 * notification body and its action view both open MainActivity on its security section.
 */
package com.ralrilin.privacy;

import com.bridazo.test.main.MainActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScheduledScanReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // onReceive returns at once; the scan and the notification work happen on the new thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // When a session is already started, nothing is scanned or posted for this
                // broadcast.
                if (!SessionReporter.isSessionStart()) {
                    // Only onScanFinished does any work; the error, per-item and start callbacks
                    // are empty.
                    SecurityScanner.Holder.getInstance().startScan(ScanOptions.getDefault(), new SecurityScanner.SecurityScanListener() {
                        @Override
                        public final void onScanError(int i, String str) {
                        }

                        @Override
                        public final void onItemScanned(int i, HSSecurityInfo securityInfo) {
                        }

                        @Override
                        public final void onScanStarted(int i) {
                        }

                        @Override
                        public final void onScanFinished(List<HSSecurityInfo> list) {
                            List enabledVirusTypes = new ArrayList();
                            try {
                                // The config value is treated as a map from type name to Boolean,
                                // and only keys mapped to true are kept. Any exception, such as a
                                // non-Boolean value, is rethrown in debug mode. Otherwise it is
                                // printed, and the list keeps whatever was collected so far,
                                // possibly nothing.
                                for (Map.Entry entry : (java.util.Set<Map.Entry>) RemoteConfig.getConfigMap("Application", "Modules", "Security", "VirusType").entrySet()) {
                                    if (((Boolean) entry.getValue()).booleanValue()) {
                                        enabledVirusTypes.add(entry.getKey());
                                    }
                                }
                            } catch (Exception e) {
                                if (AppContext.debugMode) {
                                    throw e;
                                }
                                e.printStackTrace();
                            }
                            // Counts threats whose virus type is enabled in the remote config
                            int threatCount = 0;
                            // An item counts when g is nonzero and either
                            // ScanUtils.isIgnoreAllEnabled is true or f() equals an enabled type
                            // ignoring case. For example, with enabled types [x], an item with g =
                            // 1 and f() = X counts, one with f() = y does not, and any item with g
                            // = 0 never counts.
                            for (HSSecurityInfo securityInfo : list) {
                                boolean isThreat;
                                if (securityInfo.g != 0) {
                                    if (ScanUtils.isIgnoreAllEnabled(AppContext.getContext())) {
                                        isThreat = true;
                                    } else {
                                        isThreat = false;
                                        Iterator it = enabledVirusTypes.iterator();
                                        while (it.hasNext()) {
                                            if (securityInfo.f().equalsIgnoreCase((String) it.next())) {
                                                isThreat = true;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    isThreat = false;
                                }
                                if (isThreat) {
                                    threatCount++;
                                }
                            }
                            Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                            // NEW_TASK is required because this starts from a non-activity
                            // context. The other two reuse an existing MainActivity instead of
                            // stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // FLAG_UPDATE_CURRENT lets an earlier PendingIntent get this intent's
                            // extras.
                            PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The custom layout is identified by this app's package name because
                            // RemoteViews are inflated by the system rather than in this process.
                            RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.kv);
                            int iconResId;
                            // A count of zero selects the no-threat image, strings and small icon.
                            // Any positive count selects the threat set, with the count formatted
                            // into the summary text.
                            if (threatCount == 0) {
                                remoteViews.setImageViewBitmap(R.id.bv, BitmapUtils.loadBitmap(AppContext.getContext(), R.drawable.vh));
                                remoteViews.setTextViewText(R.id.bw, AppContext.getContext().getString(R.string.vn));
                                remoteViews.setTextViewText(R.id.bu, AppContext.getContext().getString(R.string.vm));
                                remoteViews.setTextViewText(R.id.a3p, AppContext.getContext().getString(R.string.vj));
                                iconResId = R.drawable.a22;
                            } else {
                                remoteViews.setImageViewBitmap(R.id.bv, BitmapUtils.loadBitmap(AppContext.getContext(), R.drawable.vg));
                                remoteViews.setTextViewText(R.id.bw, AppContext.getContext().getString(R.string.vl));
                                remoteViews.setTextViewText(R.id.bu, AppContext.getContext().getString(R.string.vk, new Object[]{Integer.valueOf(threatCount)}));
                                remoteViews.setTextViewText(R.id.a3p, AppContext.getContext().getString(R.string.vi));
                                iconResId = R.drawable.a21;
                            }
                            // The same PendingIntent serves the a3p view and the whole
                            // notification, so both open the security section.
                            remoteViews.setOnClickPendingIntent(R.id.a3p, pendingIntent);
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AppContext.getContext(), "Security");
                            NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder contentBuilder = notificationBuilder.setSmallIcon(iconResId).setCustomContentView(remoteViews);
                            contentBuilder.setContentIntent(pendingIntent);
                            contentBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                            contentBuilder.setWhen(0L);
                            Notification notification = notificationBuilder.build();
                            // Tapping the notification removes it.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            // Cancelling the fixed id before notifying removes the previous scan
                            // notification, so only the latest result is shown. It is posted fresh
                            // rather than updated in place.
                            notificationManager.cancel(803006);
                            notificationManager.notify(803006, notification);
                            // The send event is logged after every post, whether or not threats
                            // were found.
                            EventTracker.logEventWithParams("NotiSystem_Send", new String[]{"Type", "ScheduledScan"});
                        }
                    });
                }
            }
        }).start();
    }
}
