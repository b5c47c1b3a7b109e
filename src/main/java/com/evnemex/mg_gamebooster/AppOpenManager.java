package com.evnemex.mg_gamebooster;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time its owner starts, or asks for one when none is ready.
 * ON_START reaches onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver {

    final AppOpenAd appOpenAd = new AppOpenAd();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (appOpenAd.isLoaded()) {
            appOpenAd.show();
        } else {
            appOpenAd.loadAd("ca-app-pub-0000000000000000/0000000004", new AdRequest.Builder().build());
        }
    }
}
