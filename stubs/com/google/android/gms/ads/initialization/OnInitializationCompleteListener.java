package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads: serves blank ads, with no network. */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
