package com.ram.speed.booster.interfaces;

import com.ram.speed.booster.utils.ProcessInfo;

import java.util.List;

/** Small working replacement for the RAM booster library, built on ActivityManager. */
public interface ScanListener {

    void onStarted();

    void onFinished(long totalMemory, long freedMemory, List<ProcessInfo> processes);
}
