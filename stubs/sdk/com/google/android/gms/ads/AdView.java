package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner view: the ad service needs a Google project's keys. No behaviour.
 */
public class AdView {
}
