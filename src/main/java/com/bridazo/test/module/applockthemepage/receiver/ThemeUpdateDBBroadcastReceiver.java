/*
 * Refreshes the stored app-lock theme data from a remote JSON config, at most once per configured
 * number of hours. Each broadcast compares the saved last-load time against that interval; when
 * enough time has passed, it starts an HTTP request. On success, a background executor saves the
 * theme count from the Data/AppLockThemes array and writes the raw response bytes to a file in app
 * storage. The last-load time is saved only after that write completes, so a failed request, parse
 * or write leaves the old time in place and a later broadcast tries again.
 */
package com.bridazo.test.module.applockthemepage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.http.HSHttpRequest;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.utils.HSError;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.appprotect.applockthemes.AppLockThemeManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.vallara.common.utils.JsonUtils;
import net.vallara.common.utils.StreamUtils;

/**
 * This class is to update AppLockThemes data by using new JSON data which request from server.
 */

public class ThemeUpdateDBBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {

        PreferenceStore preferenceStore = PreferenceStore.get(HSApplication.getInstance(), "optimizer_app_lock_theme_page");

        // The default of 0 means the first broadcast after install always passes the interval
        // check.
        long lastLoadTime = preferenceStore.getLong("PREF_KEY_LOAD_THEME_LAST_TIME", 0L);

        int interval = HSConfig.getInt(24, "Application", "Modules", "AppLockThemes", "ThemesConfigRequestIntervalHour");
        long nowTime = System.currentTimeMillis();
        // The 60L makes the product a long. With the default of 24 hours it is 24 * 60 * 60 * 1000
        // = 86,400,000 ms. If the clock has moved backwards, the difference is negative and the
        // fetch is skipped.
        if ((nowTime - lastLoadTime) >= interval * 60L * 60 * 1000) {

            String url = HSConfig.getString("http://cdn.example/themes/configs/config-main_applock_themes.joa", "Application", "Modules", "ApplockThemes", "ThemesConfigUrl");
            HSHttpRequest request = new HSHttpRequest(url);
            request.addListener(new HSHttpRequest.HSHttpRequestListener() {
                @Override
                public void onResponse(final HSHttpRequest hsHttpRequest) {
                    if (hsHttpRequest.isSucceeded()) {
                        // Parsing and file writing run on the shared executor, away from the
                        // thread that delivers the response.
                        AppExecutors.getInstance().executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    File file = new File(context.getFilesDir(), "app_lock_theme_data");
                                    byte buf[] = new byte[1024];
                                    int len;
                                    InputStream in = new ByteArrayInputStream(hsHttpRequest.responseData);

                                    // The count is parsed from a second stream over the same
                                    // bytes, so the copy below still starts at the beginning of
                                    // the response. If parsing throws, the file is never opened
                                    // and the timestamp is not updated.
                                    int count = JsonUtils.getJsonArray(StreamUtils.readStream(new ByteArrayInputStream(hsHttpRequest.responseData)), "Data", "AppLockThemes").size();
                                    AppLockThemeManager.saveThemeCount(count);

                                    // The file is overwritten rather than appended to, and the
                                    // finally block closes it even when a write throws.
                                    OutputStream out = new FileOutputStream(file);
                                    try {
                                        while ((len = in.read(buf, 0, 1024)) != -1) {
                                            out.write(buf, 0, len);
                                        }
                                    } finally {
                                        out.close();
                                    }
                                    in.close();

                                    PreferenceStore preferenceStore = PreferenceStore.get(HSApplication.getInstance(), "optimizer_app_lock_theme_page");
                                    // This uses the same preference file and key that the interval
                                    // check reads. Because it runs only after the copy finishes,
                                    // the saved time marks a completed write.
                                    preferenceStore.putLong("PREF_KEY_LOAD_THEME_LAST_TIME", System.currentTimeMillis());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(HSError hsError) {

                }
            });
            request.start();
        }
    }
}
