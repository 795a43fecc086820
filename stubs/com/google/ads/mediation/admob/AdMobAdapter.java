/*
 * Stand-in for play-services-ads' AdMobAdapter (the library is not served): only its class is
 * used, as the key of the AdMob extras (such as "npa") in an AdRequest.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
