/*
 * Checks the predictions screen and XMLParser against WebService data: rows under today's and
 * tomorrow's headers, request times that follow the current timezone, the refresh spinner, the
 * one-time notification subscription and the alert shown without a network. header() rebuilds the
 * day text in the screen's format, so the expected strings follow the device locale.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.format.DateFormat;
import android.view.MenuItem;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import net.bratazo.betpredictor.beans.Configuration;
import net.bratazo.betpredictor.xml.XMLParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PredictionsTest {
    @Before
    public void serve() throws Exception {
        Screens.serve();
    }

    /** A day header as the screens write it, for today plus the given days. */
    static String header(int days) {
        Context context = RuntimeEnvironment.getApplication();
        String pattern = ((SimpleDateFormat) DateFormat.getDateFormat(context)).toPattern();
        // "EEEE " puts the weekday name before the locale's short date pattern. Formatting uses
        // the default timezone, which is UTC after serve. 86400000L keeps days times one day in
        // long arithmetic; for example, -1 gives the previous day at 15:00.
        return new SimpleDateFormat("EEEE " + pattern).format(new Date(Screens.CLOCK.millis() + days * 86400000L));
    }

    @Test
    public void showsPredictionsUnderDayHeadersWithStatusAndCutNames() throws Exception {
        MainActivity activity = Screens.open(MainActivity.class, null, R.id.predictionsRelativeLayoutWrapper).get();
        // The home name "Borussia Moenchengladbach", 25 characters, is expected cut to its first
        // 19, while "Eintracht Frankfurt", exactly 19, stays whole; tips are joined by newlines.
        assertEquals(header(0) + "|England Premier League|Arsenal|Liverpool|1\nOver 2.5\nGG|FT    Score: 1-2"
                        + "|Spain Primera Division|Real Madrid|Sevilla|1\nOver 2.5\nGG|HT    Score: 2-0"
                        + "|Spain Primera Division|Atletico Madrid|Valencia|1|Minute: 30'    Score: 2-1"
                        + "|Germany Bundesliga|Borussia Moenchengl|Eintracht Frankfurt|1\nGG|Starting: 18:00"
                        + "|" + header(1) + "|England Premier League|Chelsea|Everton|1\nOver 2.5|Starting: 16:00",
                Screens.text(activity.findViewById(R.id.predictionsRelativeLayoutWrapper)));
    }

    @Test
    public void eachRequestCarriesTheCurrentTimezone() {
        // Fetched while the default zone is UTC, so this request carries timezone "0".
        Date kickOff = XMLParser.getPredictions(new Configuration()).get(0).getMatchDate();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // Configuration reads the zone at each call, so this request carries "120", yet the
        // kick-off must still be the same instant.
        assertEquals(kickOff, XMLParser.getPredictions(new Configuration()).get(0).getMatchDate());
    }

    @Test
    public void refreshSpinsUntilTheReloadEnds() throws Exception {
        MainActivity activity = Screens.open(MainActivity.class, null, R.id.predictionsRelativeLayoutWrapper).get();
        MenuItem refresh = Screens.toolbarItem(activity, R.id.action_refresh);
        activity.onOptionsItemSelected(refresh);
        // While the reload runs, the refresh item holds an animated action view; its removal marks
        // the end.
        assertNotNull(refresh.getActionView().getAnimation());
        Screens.waitFor(() -> refresh.getActionView() == null);
    }

    @Test
    public void subscribesToNotificationsOnTheFirstStartOnly() throws Exception {
        // The singleton's topics set is cleared so that only this start's subscriptions count.
        FirebaseMessaging.getInstance().topics.clear();
        Screens.open(MainActivity.class, null, R.id.predictionsRelativeLayoutWrapper);
        // Robolectric keeps these preferences for the whole test, so the second start below sees
        // the stored value.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("My_PREFERENCE", Context.MODE_PRIVATE);
        assertEquals("1", preferences.getString("notificationsSwitchString", null));
        assertEquals(Collections.singleton("BetPredictorAndroiden"), FirebaseMessaging.getInstance().topics);

        FirebaseMessaging.getInstance().topics.clear();
        Screens.open(MainActivity.class, null, R.id.predictionsRelativeLayoutWrapper);
        // With the preference already set, a second start subscribes to nothing.
        assertEquals(Collections.emptySet(), FirebaseMessaging.getInstance().topics);
    }

    @Test
    public void withoutNetworkShowsTheNoNetworkAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No network", dialog.getTitle());
    }
}
