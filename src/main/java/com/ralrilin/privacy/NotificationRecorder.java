/*
 * Captures notifications from a stored set of packages, cancels them through
 * NotificationOrganizerService and stores their text in the NotificationRecords provider. The
 * constructor registers this object with the service and loads the package list, which a content
 * observer keeps current. It also starts a background purge of old rows and, on Android O and
 * later, registers a package-removed receiver. onNotificationPosted filters by package and
 * content, cancels the notification, saves its icon to a file and inserts a row on the shared
 * executor. enabledPackages is read by notification callbacks while the observer rewrites it,
 * hence the copy-on-write list.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(18)
public final class NotificationRecorder implements NotificationOrganizerService.Listener {

    /**
     * Icons are written as JPEG files in this folder at the root of external storage.
     */
    private static final String picDirectory = Environment.getExternalStorageDirectory() + "/NotificationPic";
    private List<String> enabledPackages = new CopyOnWriteArrayList<>();

    /**
     * All setup is guarded by API level 18; on older systems the object is created but never
     * registered as a listener here.
     */
    public NotificationRecorder() {
        if (Build.VERSION.SDK_INT >= 18) {
            NotificationServiceRestarter.restartNotificationService();

            NotificationOrganizerService.addListener(this);
            enabledPackages.clear();

            enabledPackages.addAll(NotificationRecords.getAllPackages());
            // The observer field is initialized before this constructor body runs, so it is
            // non-null here; passing true also reports changes to descendant Uris.
            AppContext.getContext().getContentResolver().registerContentObserver(NotificationRecords.getObserverUri(AppContext.getContext()), true, observer);

            Thread cleanupThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        @SuppressWarnings("MagicNumber")
                        final int sevenDays = 7;
                        // Deletes rows whose post_time is earlier than seven days ago, on a
                        // minimum-priority thread so the constructor does not wait for it.
                        AppContext.getContext().getContentResolver().delete(NotificationRecords.getDeleteUri(AppContext.getContext()),
                                "post_time<?",
                                new String[]{String.valueOf(TimeUtils.daysAgoMillis(sevenDays))});
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            });

            cleanupThread.setPriority(Thread.MIN_PRIORITY);
            cleanupThread.start();

            if (NotificationRecords.isRecordingEnabled()) {
                NotificationRecords.trimOldRecords();
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IntentFilter filter = new IntentFilter();
                // ACTION_PACKAGE_REMOVED carries a package: Uri, so the filter needs this data
                // scheme or it never matches.
                filter.addDataScheme("package");
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                AppContext.getContext().registerReceiver(new PackageRemovedReceiver(), filter);
            }
        }
    }

    @Override
    public boolean onNotificationPosted(StatusBarNotification n) {
        if (enabledPackages.contains(n.getPackageName()) && NotificationRecords.isRecordingEnabled()) {
            final NotificationInfo notificationInfo = NotificationOrganizerService.parseNotification(n);
            // Notifications with neither text nor subText are left alone and reported as not
            // handled.
            if (TextUtils.isEmpty(notificationInfo.text) && TextUtils.isEmpty(notificationInfo.subText)) {
                return false;
            }
            if (NotificationOrganizerService.getService() != null) {
                // From Lollipop on, a non-empty ticker selects the ticker-based cancel; otherwise
                // the title, package and remind status are passed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(notificationInfo.ticker)) {
                    NotificationOrganizerService.getService().cancelNotification(notificationInfo.ticker);
                } else {
                    NotificationOrganizerService.getService().cancelNotification(notificationInfo.title,
                            notificationInfo.packageName, notificationInfo.remindStatus);
                }
            }
            if (notificationInfo.icon != null) {
                // The icon file is written on the calling thread, and its path travels in category
                // to the big_picture_path column.
                notificationInfo.category = saveBitmap(BitmapUtils.iconToBitmap(notificationInfo.icon));
            }

            // The insert runs later on the shared executor, so key is not yet set when this method
            // returns true.
            ThreadManager.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("notification_remind_status", 0);
                    contentValues.put("package_name", notificationInfo.title);
                    contentValues.put("title", notificationInfo.text);
                    contentValues.put("text", notificationInfo.subText);
                    contentValues.put("post_time", notificationInfo.postTime);
                    contentValues.put("notification_read_status", 0);
                    contentValues.put("big_picture_path", notificationInfo.category);

                    Uri uri = null;
                    try {
                        uri = AppContext.getContext().getContentResolver().insert(NotificationRecords.getInsertUri(AppContext.getContext()), contentValues);
                    } catch (final IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    if (uri != null) {
                        long id = ContentUris.parseId(uri);
                        // parseId gives -1 when the Uri has no last path segment; only a real row
                        // id is copied into key.
                        if (id != -1) {
                            notificationInfo.key = id;
                        }
                    }
                }
            });

            return true;
        }
        return false;
    }


    private ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            List<String> packageNames = NotificationRecords.getAllPackages();
            enabledPackages.clear();
            enabledPackages.addAll(packageNames);
        }
    };

    /**
     * Names the file after the current time in milliseconds and returns its path even when opening
     * or writing failed.
     */
    private static String saveBitmap(final Bitmap bm) {
        File filePic = new File(picDirectory);
        if (!filePic.exists()) {
            filePic.mkdirs();
        }

        File fileName = new File(picDirectory, "" + System.currentTimeMillis());

        try {
            FileOutputStream out = new FileOutputStream(fileName);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileName.getPath();
    }

}
