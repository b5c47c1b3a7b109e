package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: serves blank ads, with no network. */
public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
