/*
 * Exercises the league list and the standings screen against WebService data. A row tap passes the
 * league's id and name as extras. RankingActivity is opened with such an intent from standings(),
 * and its rows, toolbar reload and up navigation are checked. One test also shows that the ranking
 * parser returns null when the server cannot be reached.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bratazo.betpredictor.beans.Configuration;
import net.bratazo.betpredictor.xml.XMLParserRanking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LeaguesTest {
    @Before
    public void serve() throws Exception {
        Screens.serve();
    }

    @Test
    public void listsLeaguesAndATapOpensTheStandings() throws Exception {
        LeagueActivity activity = Screens.open(LeagueActivity.class, null, R.id.leaguesRelativeLayoutWrapper).get();
        assertEquals("England Premier League 2026-2027|Spain Primera Division 2026-2027|Germany Bundesliga 2026-2027",
                Screens.text(activity.findViewById(R.id.leaguesRelativeLayoutWrapper)));
        // View id 2 is the Spain row, as the extras checked below confirm: leagueID 2 and its
        // name.
        activity.findViewById(2).performClick();
        Intent standings = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), standings.getComponent().getClassName());
        assertEquals(2, standings.getIntExtra("leagueID", 0));
        assertEquals("Spain Primera Division", standings.getStringExtra("leagueName"));
    }

    /**
     * Builds the intent a list tap would send, so tests can open the standings screen directly.
     */
    static Intent standings(int leagueID, String leagueName) {
        return new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)
                .putExtra("leagueID", leagueID).putExtra("leagueName", leagueName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheStandingsByPointsThenGoalDifference() throws Exception {
        RankingActivity activity = Screens.open(RankingActivity.class, standings(2, "Spain Primera Division"), R.id.leaguesRelativeLayoutWrapper).get();
        // The test expects the header to drop the first word of the name, "Spain", and keep the
        // leading space.
        assertEquals(" Primera Division", ((TextView) activity.findViewById(R.id.activity_header)).getText().toString());
        assertEquals("P: Position G: Games W: Wins D: Draws L: Losses GF: Goals for GA: Goals against Pts: Points",
                ((TextView) activity.findViewById(R.id.rankInfo)).getText().toString());
        // Valencia and Real Madrid both have 3 points, and Valencia's goal difference of 2 - 0 =
        // +2 beats Real Madrid's +1. At 0 points, Atletico Madrid's -1 ranks above Sevilla's -2.
        assertEquals("1|Valencia\nG:1 W:1 D:0 L:0 GF:2 GA:0|3|2|Real Madrid\nG:1 W:1 D:0 L:0 GF:1 GA:0|3"
                        + "|3|Atletico Madrid\nG:1 W:0 D:0 L:1 GF:0 GA:1|0|4|Sevilla\nG:1 W:0 D:0 L:1 GF:0 GA:2|0",
                Screens.text(activity.findViewById(R.id.leaguesRelativeLayoutWrapper)));
        Screens.assertWithinScreen(activity.findViewById(R.id.leaguesRelativeLayoutWrapper), R.id.rankPoints);
    }

    @Test
    public void refreshReloadsAndUpGoesBackToTheLeagues() throws Exception {
        RankingActivity activity = Screens.open(RankingActivity.class, standings(1, "England Premier League"), R.id.leaguesRelativeLayoutWrapper).get();
        ViewGroup list = activity.findViewById(R.id.leaguesRelativeLayoutWrapper);
        // R.id.back_button is the refresh item here, and onOptionsItemSelected is called directly
        // in place of a tap.
        MenuItem refresh = Screens.toolbarItem(activity, R.id.back_button);
        Screens.reload(() -> activity.onOptionsItemSelected(refresh), list);
        // The action view is removed once the reload ends.
        assertNull(refresh.getActionView());
        assertTrue(Screens.text(list).startsWith("1|Liverpool\nG:3 W:3 D:0 L:0 GF:7 GA:2|9|2|Arsenal"));

        activity.onSupportNavigateUp();
        assertEquals(LeagueActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadGivesNoList() {
        String server = System.getProperty("betpredictor.server");
        // Nothing listens on port 1, so the connection fails and getRankings must return null
        // instead of a list.
        System.setProperty("betpredictor.server", "http://127.0.0.1:1");
        try {
            assertNull(XMLParserRanking.getRankings(1, new Configuration()));
        } finally {
            // Restored in finally so that later tests in the same JVM reach the served port again.
            System.setProperty("betpredictor.server", server);
        }
    }
}
