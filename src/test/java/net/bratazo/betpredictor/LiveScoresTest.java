/*
 * Covers the live-score screen: its rows under yesterday's, today's and tomorrow's headers, a
 * one-minute reload timer that runs only between resume and pause, the end of polling once the
 * screen is destroyed, and a refresh that restarts the activity. Timer steps use Robolectric's
 * paused main looper, whose idleFor moves the clock forward and runs whatever falls due.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveScoresTest {
    @Before
    public void serve() throws Exception {
        Screens.serve();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsMatchesUnderDayHeadersWithScoreAndStatus() throws Exception {
        MatchActivity activity = Screens.open(MatchActivity.class, null, R.id.matchesRelativeLayoutWrapper).get();
        // Times are read in UTC, which serve sets. A score not yet known shows as "?-?", and the
        // status after the away team gives FT, HT, Postponed, the minute or the start time.
        assertEquals(PredictionsTest.header(-1)
                        + "|England Premier League|Everton|0-0|Arsenal|FT|HT: 0-0"
                        + "|Germany Bundesliga|Bayern Munich|3-1|Eintracht Frankfurt|FT|HT: 2-0"
                        + "|England Premier League|Chelsea|1-2|Liverpool|FT|HT: 0-0|" + PredictionsTest.header(0)
                        + "|Germany Bundesliga|Borussia Moenchengladbach|?-?|Bayern Munich|Postponed|HT: ?-?"
                        + "|England Premier League|Arsenal|1-2|Liverpool|FT|HT: 1-0"
                        + "|Spain Primera Division|Real Madrid|2-0|Sevilla|HT|HT: 2-0"
                        + "|Spain Primera Division|Atletico Madrid|2-1|Valencia|Minute 30'|HT: ?-?"
                        + "|Germany Bundesliga|Borussia Moenchengladbach|?-?|Eintracht Frankfurt|Starting: 18:00|HT: ?-?|" + PredictionsTest.header(1)
                        + "|England Premier League|Chelsea|?-?|Everton|Starting: 16:00|HT: ?-?"
                        + "|Spain Primera Division|Sevilla|?-?|Real Madrid|Starting: 20:00|HT: ?-?",
                Screens.text(activity.findViewById(R.id.matchesRelativeLayoutWrapper)));
        Screens.assertWithinScreen(activity.findViewById(R.id.matchesRelativeLayoutWrapper), R.id.away);
    }

    @Test
    public void pollsEveryMinuteAndDownloadsOnlyInTheForeground() throws Exception {
        ActivityController<MatchActivity> controller = Screens.open(MatchActivity.class, null, R.id.matchesRelativeLayoutWrapper);
        ViewGroup list = controller.get().findViewById(R.id.matchesRelativeLayoutWrapper);
        // A reload draws new row views, so the same first child object means no reload happened.
        View first = list.getChildAt(0);
        // 59 seconds stays one second short of the minute, so no poll may fire yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // settle gives any download started too early time to post, so a pass here means
        // something.
        Screens.settle();
        assertSame(first, list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.waitFor(() -> list.getChildAt(0) != first);

        controller.pause();
        View shown = list.getChildAt(0);
        // A full minute while paused must not replace the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Screens.settle();
        assertSame(shown, list.getChildAt(0));

        controller.resume();
        // After resume, the next minute must bring a fresh load again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Screens.waitFor(() -> list.getChildAt(0) != shown);
    }

    @Test
    public void pollsEndWithTheScreenLoadedOrStillLoading() throws Exception {
        ActivityController<MatchActivity> loaded = Screens.open(MatchActivity.class, null, R.id.matchesRelativeLayoutWrapper);
        // setup is used without waiting, so this screen is destroyed while its first load may
        // still be running.
        ActivityController<MatchActivity> loading = Robolectric.buildActivity(MatchActivity.class).setup();
        loaded.pause().stop().destroy();
        loading.pause().stop().destroy();
        Screens.settle();
        // Remembered so that any alert shown from here on can be told apart; it may be null.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a load would show the no-network alert, which is how a leftover
        // poll would become visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Screens.settle();
        // A poll left running would show the no-network alert on the dead screen.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refreshRestartsTheScreen() throws Exception {
        MatchActivity activity = Screens.open(MatchActivity.class, null, R.id.matchesRelativeLayoutWrapper).get();
        activity.onOptionsItemSelected(Screens.toolbarItem(activity, R.id.action_refresh_4));
        // Refresh finishes this instance and starts a new MatchActivity instead of reloading in
        // place.
        assertTrue(activity.isFinishing());
        assertEquals(MatchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
