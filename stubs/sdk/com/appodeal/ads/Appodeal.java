package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Appodeal ads SDK, which no registry here serves. It shows no ads: an ad type
 * counts as loaded once initialize was called for it, and show keeps what it was asked to show.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;

    private static final Set<Integer> initialized = new HashSet<>();
    /** The ad types that show was asked for, oldest first. */
    public static final List<Integer> shown = new ArrayList<>();

    public static void setTesting(boolean testing) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        initialized.add(adTypes);
    }

    public static void setBannerViewId(int bannerViewId) {
    }

    public static boolean isLoaded(int adType) {
        return initialized.contains(adType);
    }

    /**
     * Records the type and returns true without showing anything; the real SDK displays the ad.
     */
    public static boolean show(Activity activity, int adType) {
        shown.add(adType);
        return true;
    }
}
