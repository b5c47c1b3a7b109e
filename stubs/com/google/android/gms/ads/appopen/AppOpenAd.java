package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Mobile Ads: serves blank ads, with no network. */
public class AppOpenAd {

    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Plays the loaded ad at once and uses it up. */
    public void show() {
        loaded = false;
    }
}
