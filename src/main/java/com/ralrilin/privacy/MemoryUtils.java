/*
 * Reads total device memory from the kernel's meminfo file and available memory from the
 * ActivityManager, both in bytes.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.app.ActivityManager;

import java.io.BufferedReader;
import java.io.FileReader;

public final class MemoryUtils
{

    public static long readTotalMemory()
    {
        Long totalMemory;
        try
        {

            BufferedReader reader= new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // Takes the second whitespace-separated field of the first line, which meminfo gives
            // in kB, and multiplies by 1024. For example, "MemTotal: 3882332 kB" gives 3975507968.
            totalMemory = Long.valueOf(Long.valueOf(reader.readLine().split("\\s+")[1]).longValue() * 1024L);
            reader.close();
        }
        catch(Exception exception)
        {
            // Any read or parse failure gives 0 instead of throwing.
            totalMemory = Long.valueOf(0L);
            exception.printStackTrace();
        }
        return totalMemory.longValue();
    }

    public static long getAvailableMemory()
    {
        ActivityManager activityManager = (ActivityManager)AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

}
