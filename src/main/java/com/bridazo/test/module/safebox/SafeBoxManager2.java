package com.bridazo.test.module.safebox;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The safe box's store: its own password and lock type, and the private photos and videos. A hidden
 * file is moved into the safe box folder (a dot folder the gallery skips) under its type; where it
 * came from is kept in the "optimizer_safe_box_files" preferences, so unhiding moves it back.
 */
public class SafeBoxManager2 {
    private static final String PREF_FILE = "optimizer_safe_box";
    private static final String FILES_PREF_FILE = "optimizer_safe_box_files";
    private static final String[] PHOTO_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov"};

    private static final SafeBoxManager2 INSTANCE = new SafeBoxManager2();

    public static SafeBoxManager2 getInstance() {
        return INSTANCE;
    }

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.getContext(), PREF_FILE);
    }

    /** The folder the hidden files live in, on the shared storage. */
    public static String getSafeBoxFolderPath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), ".safebox").getAbsolutePath();
    }

    public static boolean isPasswordSet() {
        return !TextUtils.isEmpty(getPassword());
    }

    public static String getPassword() {
        return prefs().getString("PREF_KEY_PASSWORD", "");
    }

    /** One of the App Lock types, a pattern or a PIN; a pattern until one is stored. */
    public static int getLockType() {
        return prefs().getInt("PREF_KEY_LOCK_TYPE", AppLockProvider.TYPE_PATTERN);
    }

    public static void setPassword(String password, int lockType) {
        prefs().putString("PREF_KEY_PASSWORD", password);
        prefs().putInt("PREF_KEY_LOCK_TYPE", lockType);
    }

    public static boolean isPathHidden() {
        return prefs().getBoolean("PREF_KEY_PATH_HIDDEN", false);
    }

    public static void setPathHidden(boolean hidden) {
        prefs().putBoolean("PREF_KEY_PATH_HIDDEN", hidden);
    }

    private static boolean isPhoto(String name) {
        return hasExtension(name, PHOTO_EXTENSIONS);
    }

    private static boolean hasExtension(String name, String[] extensions) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static File typeFolder(boolean photo) {
        return new File(getSafeBoxFolderPath(HSApplication.getContext()), photo ? "photo" : "video");
    }

    public List<FileFolder> getUnhiddenPhotos() {
        return scanStorage(PHOTO_EXTENSIONS);
    }

    public List<FileFolder> getUnhiddenVideos() {
        return scanStorage(VIDEO_EXTENSIONS);
    }

    public List<FileFolder> getHiddenPhotos() {
        return listHidden(true);
    }

    public List<FileFolder> getHiddenVideos() {
        return listHidden(false);
    }

    /** The media files on the shared storage outside dot folders, grouped by folder. */
    private static List<FileFolder> scanStorage(String[] extensions) {
        Map<String, FileFolder> folders = new LinkedHashMap<>();
        scan(Environment.getExternalStorageDirectory(), extensions, folders);
        return sorted(folders);
    }

    private static void scan(File dir, String[] extensions, Map<String, FileFolder> folders) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, extensions, folders);
            } else if (hasExtension(child.getName(), extensions)) {
                add(folders, dir.getAbsolutePath(), new FileInfo(child.getAbsolutePath(), child.getName(), child.lastModified()));
            }
        }
    }

    private static void add(Map<String, FileFolder> folders, String folderPath, FileInfo file) {
        FileFolder folder = folders.get(folderPath);
        if (folder == null) {
            folder = new FileFolder(folderPath);
            folders.put(folderPath, folder);
        }
        folder.files.add(file);
    }

    private static List<FileFolder> sorted(Map<String, FileFolder> folders) {
        List<FileFolder> result = new ArrayList<>(folders.values());
        for (FileFolder folder : result) {
            Collections.sort(folder.files);
        }
        return result;
    }

    /** The hidden files of one type, grouped by the folder each came from. */
    private static List<FileFolder> listHidden(boolean photo) {
        Map<String, FileFolder> folders = new LinkedHashMap<>();
        File[] hidden = typeFolder(photo).listFiles();
        if (hidden != null) {
            PreferenceStore origins = PreferenceStore.getInstance(HSApplication.getContext(), FILES_PREF_FILE);
            for (File file : hidden) {
                String origin = origins.getString(file.getAbsolutePath(), "");
                String folderPath = TextUtils.isEmpty(origin) ? file.getParent() : new File(origin).getParent();
                add(folders, folderPath, new FileInfo(file.getAbsolutePath(), new File(TextUtils.isEmpty(origin) ? file.getName() : origin).getName(), file.lastModified()));
            }
        }
        return sorted(folders);
    }

    /** Moves each file into the safe box; a name already taken there gets the time in front. */
    public void hideFiles(List<FileInfo> files) {
        PreferenceStore origins = PreferenceStore.getInstance(HSApplication.getContext(), FILES_PREF_FILE);
        for (FileInfo file : files) {
            File folder = typeFolder(isPhoto(file.name));
            folder.mkdirs();
            File target = new File(folder, file.name);
            if (target.exists()) {
                target = new File(folder, System.currentTimeMillis() + "_" + file.name);
            }
            if (new File(file.path).renameTo(target)) {
                origins.putString(target.getAbsolutePath(), file.path);
            }
        }
    }

    /** Moves each hidden file back to where it came from. */
    public void unhideFiles(List<FileInfo> files) {
        PreferenceStore origins = PreferenceStore.getInstance(HSApplication.getContext(), FILES_PREF_FILE);
        for (FileInfo file : files) {
            String origin = origins.getString(file.path, "");
            if (TextUtils.isEmpty(origin)) {
                continue;
            }
            File target = new File(origin);
            target.getParentFile().mkdirs();
            if (new File(file.path).renameTo(target)) {
                origins.remove(file.path);
            }
        }
    }

    public void deleteFiles(List<FileInfo> files) {
        PreferenceStore origins = PreferenceStore.getInstance(HSApplication.getContext(), FILES_PREF_FILE);
        for (FileInfo file : files) {
            if (new File(file.path).delete()) {
                origins.remove(file.path);
            }
        }
    }
}
