/*
 * Supplies the locale and timezone values by reading the JVM defaults on every call, so nothing is
 * cached; only the odds format is stored.
 */
package net.bratazo.betpredictor.beans;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device settings that every service request carries as path segments.
 */
public class Configuration {

    /**
     * 0 decimal, 1 fractional, 2 American: the position of the odds type in the settings list.
     */
    private int oddsformat;

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLanguageForNotifications() {
        return getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * The device's current offset from UTC in minutes, e.g. "120" or "-300".
     */
    public String getTimezone() {
        // The offset at this instant includes daylight saving, so 7200000 ms divided by 60000
        // gives "120"; integer division drops any leftover seconds.
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
    }

    public int getOddsformat() {
        return oddsformat;
    }

    public void setOddsformat(int oddsformat) {
        this.oddsformat = oddsformat;
    }
}
