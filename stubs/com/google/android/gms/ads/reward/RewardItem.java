package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads: serves blank ads, with no network. */
public class RewardItem {
}
