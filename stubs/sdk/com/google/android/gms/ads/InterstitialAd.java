package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's interstitial: the ad service needs a Google project's keys. No behaviour.
 */
public class InterstitialAd {
    /**
     * Loads nothing here; the real interstitial requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
