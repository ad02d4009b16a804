// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here: the adapter class that keys
// the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
