package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: serves blank ads, with no network. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
