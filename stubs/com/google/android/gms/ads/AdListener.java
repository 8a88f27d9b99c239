/*
 * Stand-in for the ads SDK's AdListener, which no package registry here serves. onAdLoaded is
 * heard when an ad was loaded, onAdFailedToLoad when none could be had; both do nothing unless
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
