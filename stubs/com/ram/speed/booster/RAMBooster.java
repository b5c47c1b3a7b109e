/*
 * Scans running processes through ActivityManager and keeps each package except this app and,
 * unless includeSystem is set, system or unknown packages; startClean then kills those packages'
 * background processes. The clean reports free memory gained since the last scan, floored at zero,
 * and both listeners must be set first.
 */
package com.ram.speed.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ram.speed.booster.interfaces.CleanListener;
import com.ram.speed.booster.interfaces.ScanListener;
import com.ram.speed.booster.utils.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/** Small working replacement for the RAM booster library, built on ActivityManager. */
public class RAMBooster {

    private final Context context;
    private final ActivityManager activityManager;
    private ScanListener scanListener;
    private CleanListener cleanListener;
    private List<ProcessInfo> processes = new ArrayList<>();
    private long availableAtScan;

    public RAMBooster(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setCleanListener(CleanListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    /** Finds the running processes' packages, leaving out this app and, unless asked, system apps. */
    public void startScan(boolean includeSystem) {
        scanListener.onStarted();
        processes = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                if (packageName.equals(context.getPackageName()) || (!includeSystem && isSystem(packageName))) continue;
                processes.add(new ProcessInfo(packageName));
            }
        }
        ActivityManager.MemoryInfo memory = memoryInfo();
        availableAtScan = memory.availMem;
        scanListener.onFinished(memory.totalMem, memory.availMem, processes);
    }

    /** Kills the background processes that the last scan found. */
    public void startClean() {
        cleanListener.onStarted();
        for (ProcessInfo process : processes) {
            activityManager.killBackgroundProcesses(process.packageName);
        }
        ActivityManager.MemoryInfo memory = memoryInfo();
        cleanListener.onFinished(memory.totalMem, Math.max(0, memory.availMem - availableAtScan));
    }

    private boolean isSystem(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        return memory;
    }
}
