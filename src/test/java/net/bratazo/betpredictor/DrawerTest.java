/*
 * Opens each of the four drawer screens in turn and checks that its own entry is marked. It then
 * taps the next entry and expects that screen's start intent, which Robolectric records instead of
 * launching.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Before
    public void serve() throws Exception {
        // Starts WebService with the default timezone set to UTC, so each screen's load has a
        // server to reach.
        Screens.serve();
    }

    @Test
    public void eachEntryOpensItsScreenAndEachScreenMarksItsEntry() {
        Class<?>[] screens = {MainActivity.class, MatchActivity.class, LeagueActivity.class, SettingsActivity.class};
        int[] entries = {R.id.nav_predictions, R.id.nav_live, R.id.nav_leagues, R.id.nav_settings};
        // The index (i + 1) % 4 wraps around, so at i = 3 the settings screen taps predictions and
        // must start MainActivity.
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            NavigationView drawer = activity.findViewById(R.id.nav_view);
            assertEquals(entries[i], drawer.getCheckedItem().getItemId());
            drawer.getMenu().performIdentifierAction(entries[(i + 1) % entries.length], 0);
            assertEquals(screens[(i + 1) % screens.length].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
