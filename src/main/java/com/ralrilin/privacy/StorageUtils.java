/*
 * Estimates total storage as the size of the primary external storage plus the first removable
 * volume, and also reports screen height. The removable volume is found by reflecting on
 * StorageManager's volume list. When no volume is found or a lookup fails, that part contributes
 * 0. Failures are printed and turned into 0 or null rather than thrown.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StorageUtils
{

    public static long getTotalStorage()
    {
        File file;
        try
        {
            file = null;
            // Only a mounted primary storage counts; otherwise the total is 0 and removable
            // volumes are not checked.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                file = Environment.getExternalStorageDirectory();
            if(file != null)
                return file.getTotalSpace() + getStorageTotalBytes();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0L;
    }

    private static long getStorageTotalBytes()
    {
        long totalBytes;
        try
        {
            StatFs fs = new StatFs(getRemovableStoragePath(AppContext.getContext()));
            // Before API 18 the size is block count times block size, with the cast to long done
            // first so the product does not overflow int.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                return (long)fs.getBlockCount() * fs.getBlockSize();
            totalBytes = fs.getTotalBytes();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            totalBytes = 0L;
        }
        return totalBytes;
    }

    private static String getRemovableStoragePath(Context context)
    {
        StorageManager storagemanager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        try
        {
            // Everything is looked up reflectively; a missing class or method ends in null.
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storagemanager.getClass().getMethod("getVolumeList", new Class[0]);
            Method getPath = volumeClass.getMethod("getPath", new Class[0]);
            Method isRemovable = volumeClass.getMethod("isRemovable", new Class[0]);
            Object volumes = getVolumeList.invoke(storagemanager, new Object[0]);
            int count = Array.getLength(volumes);
            for(int j = 0; j < count;){
                Object volume = Array.get(volumes, j);
                String path = (String)getPath.invoke(volume, new Object[0]);
                // Volumes are checked in list order, and the path of the first one marked
                // removable is returned.
                if(true == ((Boolean)isRemovable.invoke(volume, new Object[0])).booleanValue())
                {
                    return path;
                }
                j++;
            }
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            classnotfoundexception.printStackTrace();
        }
        catch(InvocationTargetException invocationtargetexception)
        {
            invocationtargetexception.printStackTrace();
        }
        catch(NoSuchMethodException nosuchmethodexception)
        {
            nosuchmethodexception.printStackTrace();
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            illegalaccessexception.printStackTrace();
        }
        // Null when no removable volume exists or reflection fails.
        return null;
    }

    public static int getScreenHeight()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager)AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }
}
