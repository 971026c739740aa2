package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's mediation adapter, named as the key of an ad request's extras.
 */
public class AdMobAdapter {
}
