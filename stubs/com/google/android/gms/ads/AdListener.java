// Stand-in for com.google.android.gms.ads.AdListener (AdMob): the ad loader's callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** An ad has loaded. */
    public void onAdLoaded() {
    }
}
