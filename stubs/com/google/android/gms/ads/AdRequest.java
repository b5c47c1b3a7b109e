package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: serves blank ads, with no network. */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
