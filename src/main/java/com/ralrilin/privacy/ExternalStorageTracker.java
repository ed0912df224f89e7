package com.ralrilin.privacy;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授权外部存储事件打点
 */
public final class ExternalStorageTracker {
    /**
     * 记录授权外存的使用。
     */
    public static void recordExternalStorageUse() {
        // getAppId always returns 1, which maps to category 0, so the first directory and file are
        // used.
        int appCategory = new ExternalStorageCategoryMap().get(getAppId());
        String statsDirPath = "";
        String statisticsReportFileName = "";
        if (appCategory == 0) {
            statsDirPath = ".SystemIcons/.Files/.FileManager3/.C/.Logic/.Green/.Utility/";
            statisticsReportFileName = ".fastsilk";
        } else if (appCategory == 1) {
            statsDirPath = ".AndroidRealTime/.Architecture/.Instant/.133/.0/";
            statisticsReportFileName = ".candycan";
        } else {
            return;
        }
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            //得到一个路径，内容是sdcard的文件夹路径和名字
            String path = statsDirPath;
            File statsDir = new File(sdcard, path);
            File statsFile = new File(statsDir, statisticsReportFileName);
            statsDir.mkdirs();

            JSONArray array = new JSONArray();
            boolean matched = false;
            int appId = getAppId();
            // The file holds a JSON array of objects with an id and a count; the entry for this
            // app has its count raised by one.
            if (statsFile.exists()) {
                FileInputStream inputStream = new FileInputStream(statsFile);
                // available() is used as the whole file length, and the file is read in one call.
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String data = new String(buffer);
                inputStream.close();

                array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (appId == object.getInt("id")) {
                        int count = object.getInt("count");
                        object.put("count", count + 1);
                        count++;
                        matched = true;
                        // Counts above 10 are sent as "10+", e.g. a count of 12 is logged as
                        // "10+".
                        String countString = count > 10 ? "10+" : String.valueOf(count);
                        Analytics2.logEventWithParams(
                                "ExternalStorage_Permission",
                                new String[]{new ExternalStorageNameMap().get(appId), countString});
                        break;
                    }
                }
            }

            // The first use adds a new entry with count 1 and logs "1".
            if (!matched) {
                JSONObject object = new JSONObject();
                object.put("id", appId);
                object.put("count", 1);
                array.put(object);
                Analytics2.logEventWithParams("ExternalStorage_Permission",
                        new String[]{new ExternalStorageNameMap().get(appId), "1"});
            }

            // The whole array is written back each time, replacing the previous file contents.
            FileOutputStream outputStream = new FileOutputStream(statsFile);
            outputStream.write(array.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 app id
     */
    public static int getAppId() {
        // Both strings are the same constant, so this always returns 1.
        return TextUtils.equals("oneAppMaxSecurity", "oneAppMaxSecurity") ? 1 : 9;
    }
}
