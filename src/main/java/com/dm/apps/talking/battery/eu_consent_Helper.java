/*
 * Holds the native and interstitial ad unit ids as constants that ad-loading screens read.
 */
package com.dm.apps.talking.battery;

public class eu_consent_Helper {

    // ---- Ad unit ids (the ad network's published test units) ----
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static final String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";
}
