/*
 * Empty callbacks, for subclasses to override.
 */
package com.google.android.gms.ads;

/** Plain stand-in for Google Mobile Ads' listener. */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
