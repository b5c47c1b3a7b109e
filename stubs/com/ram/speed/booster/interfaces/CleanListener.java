package com.ram.speed.booster.interfaces;

/** Small working replacement for the RAM booster library, built on ActivityManager. */
public interface CleanListener {

    void onStarted();

    void onFinished(long totalMemory, long releasedMemory);
}
