/*
 * Logs memory figures to Crashlytics at debug level: the system's available memory, the app memory
 * classes reported by ActivityManager, and the current VM heap's total, free and used sizes.
 * printMemoryInfo reads the heap figures through the three Runtime helpers below, which can also
 * be called on their own.
 */
package com.ixranix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class MemUtils
{

    /**
     * Byte counts are divided by 1048576 (1024*1024) to give whole mebibytes, truncated. The
     * memory class values are already in megabytes and are logged as they are. Any exception is
     * logged and reported instead of thrown.
     */
    public static void printMemoryInfo(Context context)
    {
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);

            Crashlytics.log(Log.DEBUG,"MemUtils", "printAvailableMem: Phone Available Memory: " + (memInfo.availMem / 1048576L));

            int memoryClass = actManager.getLargeMemoryClass();
            Crashlytics.log(Log.DEBUG,"MemUtils", "printAvailableMem: Large Program Memory: " + memoryClass);

            memoryClass = actManager.getMemoryClass();
            Crashlytics.log(Log.DEBUG,"MemUtils", "printAvailableMem: Program Memory: " + memoryClass);

            Crashlytics.log(Log.DEBUG,"MemUtils", "printAvailableMem: Program Total Memory: " + (getTotalMemory() / 1048576L));
            Crashlytics.log(Log.DEBUG,"MemUtils", "printAvailableMem: Program FreeMemory: " + (getFreeMemory() / 1048576L));
            long memory = (getUsedMemory() / 1048576L);
            Crashlytics.log(Log.DEBUG,"MemUtils", "printAvailableMem: Program Used Memory: " + memory);

        } catch (Exception e) {
            Crashlytics.log(Log.DEBUG,"MemUtils", "printAvailableMem: exception");
            Crashlytics.logException(e);
        }

    }


    /**
     * Used memory is the heap the VM has allocated so far minus its free part, not the maximum the
     * heap may grow to. Returns -1 if reading fails.
     */
    public static long getUsedMemory()
    {
        try {
            Runtime runtime = Runtime.getRuntime();
            long freeSize = runtime.freeMemory();
            long totalSize = runtime.totalMemory();
            long usedSize = totalSize - freeSize;
            return usedSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Size of the heap allocated so far, in bytes; 0 if reading fails.
     */
    public static long getTotalMemory()
    {
        {
            try {
                Runtime runtime = Runtime.getRuntime();
                long totalSize = runtime.totalMemory();
                return totalSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Free bytes within the heap allocated so far; 0 if reading fails.
     */
    public static long getFreeMemory()
    {
        {
            try {
                Runtime runtime = Runtime.getRuntime();
                long freeSize = runtime.freeMemory();
                return freeSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

}
