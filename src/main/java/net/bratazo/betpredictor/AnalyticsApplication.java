package net.bratazo.betpredictor;

import android.app.Application;

/**
 * The application class named in the manifest. The screens' analytics calls are empty, so it
 * holds nothing of its own.
 */
public class AnalyticsApplication extends Application {
}
