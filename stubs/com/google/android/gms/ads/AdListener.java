// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here (no network, no real ads):
// the ad events, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
