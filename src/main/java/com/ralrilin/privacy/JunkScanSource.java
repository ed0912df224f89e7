package com.ralrilin.privacy;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One kind of junk that a scan looks for. scan walks the storage folders of that kind on the
 * calling thread and tells every registered listener of each item found and of the end.
 */
public abstract class JunkScanSource<T> {
    public interface Listener<T> {
        void onFound(String path, T item);

        void onDone(List<T> items);
    }

    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener<T> listener) {
        listeners.remove(listener);
    }

    public final List<T> scan(Context context) {
        List<T> items = new ArrayList<>();
        collect(context, items);
        for (Listener<T> listener : listeners) {
            listener.onDone(items);
        }
        return items;
    }

    final void found(List<T> items, String path, T item) {
        items.add(item);
        for (Listener<T> listener : listeners) {
            listener.onFound(path, item);
        }
    }

    abstract void collect(Context context, List<T> items);

    /** Bytes held by a file, or by all files under a folder. */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The folders under Android/data of shared storage, one per app that wrote there. */
    static File[] appDataFolders() {
        File[] folders = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        return folders == null ? new File[0] : folders;
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
