package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the IronSource mediation SDK, which no registry here serves: it is told of the
 * activity's pause and resume, and does nothing with them.
 */
public class IronSource {
    /**
     * Does nothing here; the real SDK uses these calls to follow the activity's lifecycle.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
