/*
 * Checks when each screen shows an interstitial. Each test presets that screen's load counter in
 * the DataHolder singleton, opens or reloads the screen, and counts the INTERSTITIAL entries in
 * Appodeal.shown. The expected counts pin down each screen's own rhythm: predictions and live
 * scores start from 1, leagues from 0 and standings from 3.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;

import java.util.Arrays;

import net.bratazo.betpredictor.utils.DataHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialsTest {
    @Before
    public void serve() throws Exception {
        Screens.serve();
        // shown is static, so it is cleared before each test to keep ads from earlier tests out of
        // the counts.
        Appodeal.shown.clear();
    }

    /**
     * Banners also land in shown, so only entries equal to INTERSTITIAL are counted.
     */
    static int interstitials() {
        int count = 0;
        for (int type : Appodeal.shown) {
            count += type == Appodeal.INTERSTITIAL ? 1 : 0;
        }
        return count;
    }

    @Test
    public void predictionsShowOneOnEveryThirdLoad() throws Exception {
        DataHolder.getInstance().setPredictionsCalls(1);
        MainActivity activity = Screens.open(MainActivity.class, null, R.id.predictionsRelativeLayoutWrapper).get();
        // With the counter at 1, the first open shows just the banner.
        assertEquals(Arrays.asList(Appodeal.BANNER_VIEW), Appodeal.shown);
        ViewGroup list = activity.findViewById(R.id.predictionsRelativeLayoutWrapper);
        Screens.reload(activity::getData, list);
        assertEquals(1, interstitials());
        Screens.reload(activity::getData, list);
        Screens.reload(activity::getData, list);
        // The two reloads after the one that showed an ad add none, so the count stays at 1.
        assertEquals(1, interstitials());
    }

    @Test
    public void leaguesShowOneWhenTheLastCountLeftOneAfterThrees() throws Exception {
        DataHolder.getInstance().setLeagueCalls(0);
        LeagueActivity activity = Screens.open(LeagueActivity.class, null, R.id.leaguesRelativeLayoutWrapper).get();
        ViewGroup list = activity.findViewById(R.id.leaguesRelativeLayoutWrapper);
        // Starting from 0, the open itself shows nothing and the next reload shows one.
        assertEquals(0, interstitials());
        Screens.reload(activity::getData, list);
        assertEquals(1, interstitials());
        Screens.reload(activity::getData, list);
        assertEquals(1, interstitials());
    }

    @Test
    public void liveScoresShowOneWhenTheCountLeftOneAfterThrees() throws Exception {
        DataHolder.getInstance().setMatchCalls(1);
        Screens.open(MatchActivity.class, null, R.id.matchesRelativeLayoutWrapper);
        // With the counter at 1, opening live scores shows one at once, and a second open shows
        // none.
        assertEquals(1, interstitials());
        Screens.open(MatchActivity.class, null, R.id.matchesRelativeLayoutWrapper);
        assertEquals(1, interstitials());
    }

    @Test
    public void standingsShowOneOnEveryFourthLoad() throws Exception {
        DataHolder.getInstance().setRankingCalls(3);
        RankingActivity activity = Screens.open(RankingActivity.class, LeaguesTest.standings(1, "England Premier League"), R.id.leaguesRelativeLayoutWrapper).get();
        ViewGroup list = activity.findViewById(R.id.leaguesRelativeLayoutWrapper);
        assertEquals(0, interstitials());
        Screens.reload(activity::getData, list);
        assertEquals(1, interstitials());
        Screens.reload(activity::getData, list);
        assertEquals(1, interstitials());
    }
}
