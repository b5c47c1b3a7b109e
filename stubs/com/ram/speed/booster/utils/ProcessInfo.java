package com.ram.speed.booster.utils;

/** Small working replacement for the RAM booster library, built on ActivityManager. */
public class ProcessInfo {

    public final String packageName;

    public ProcessInfo(String packageName) {
        this.packageName = packageName;
    }
}
