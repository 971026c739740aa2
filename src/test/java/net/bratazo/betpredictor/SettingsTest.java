/*
 * Robolectric tests that drive SettingsActivity through its notifications switch, odds spinner and
 * save button, after seeding a private preferences file. One test walks a table of stored value
 * and switch state to show that the topic subscription changes only when the switch differs from
 * what was stored. The other checks that the saved odds type is restored on reopening and is used
 * for the history's odds.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Set;

import net.bratazo.betpredictor.beans.Configuration;
import net.bratazo.betpredictor.beans.PredictionHistory;
import net.bratazo.betpredictor.xml.XMLParserHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String TOPIC = "BetPredictorAndroiden";
    SharedPreferences preferences;

    @Before
    public void serve() throws Exception {
        Screens.serve();
        // Same file name and mode the app is expected to read, so seeded values reach the activity
        // and saved ones can be checked here.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("My_PREFERENCE", Context.MODE_PRIVATE);
    }

    /** Opens the settings, sets the switch and the odds type, and taps save. */
    SettingsActivity save(boolean notifications, int oddType) {
        // setup() runs create, start and resume, so the screen has loaded its stored values before
        // the views are changed.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.notificationsSwitch)).setChecked(notifications);
        ((Spinner) activity.findViewById(R.id.oddTypeSpinner)).setSelection(oddType);
        activity.findViewById(R.id.SaveSettingsBtn).performClick();
        return activity;
    }

    @Test
    public void theSwitchSubscribesOrUnsubscribesOnlyOnAChange() {
        Set<String> topics = FirebaseMessaging.getInstance().topics;
        // stored value, switch, subscribed before, subscribed after, stored after
        Object[][] cases = {{null, true, false, true, "1"}, {"0", true, false, true, "1"}, {"1", true, false, false, "1"},
                {"1", false, true, false, "0"}, {"0", false, true, true, "0"}};
        for (Object[] c : cases) {
            // putString with null acts as remove, so the first case starts with no stored value;
            // commit writes at once, so the new activity sees it.
            preferences.edit().putString("notificationsSwitchString", (String) c[0]).commit();
            // The messaging object is one instance for the whole run, so each case resets it to
            // its own starting subscription.
            topics.clear();
            if ((Boolean) c[2]) {
                topics.add(TOPIC);
            }
            // For {"1", true, false, false, "1"}, the switch matches the stored 1, so no subscribe
            // happens and the empty set stays empty.
            save((Boolean) c[1], 0);
            assertEquals(c[3], topics.contains(TOPIC));
            assertEquals(c[4], preferences.getString("notificationsSwitchString", null));
        }
    }

    @Test
    public void theOddsTypeIsSavedShownAgainAndSentWithTheRequests() throws Exception {
        preferences.edit().putString("notificationsSwitchString", "1").commit();
        SettingsActivity activity = save(true, 1);
        Screens.settle();
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("Settings saved"));
        assertEquals(1, preferences.getInt("oddTypeSpinner", -1));
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(1, ((Spinner) again.findViewById(R.id.oddTypeSpinner)).getSelectedItemPosition());

        // The history has no screen: a public call with the configuration a screen holds.
        LeagueActivity screen = Robolectric.buildActivity(LeagueActivity.class).setup().get();
        List<PredictionHistory> history = XMLParserHistory.getPredictions(screen.configuration);
        PredictionHistory first = history.get(0);
        // 17/20 is the fraction of the decimal 1.85 checked below (0.85 = 17/20), so only the
        // configuration's odds type differs between the two calls.
        assertEquals("Arsenal-Chelsea 2-1 1 17/20", first.getTeamA() + "-" + first.getTeamB() + " " + first.getScore()
                + " " + first.getPredictionSpot() + " " + first.getApodoseisSpot());
        assertEquals(8, history.size());
        assertEquals("1.85", XMLParserHistory.getPredictions(new Configuration()).get(0).getApodoseisSpot());
    }
}
