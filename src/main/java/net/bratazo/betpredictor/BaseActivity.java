/*
 * Parent activity for the app's screens. onCreate gives each instance its own Configuration
 * holding the saved odds type. The options menu comes from R.menu.main. A drawer tap starts the
 * matching screen and then closes the drawer. The Appodeal fields are protected defaults for
 * subclasses to read.
 */
package net.bratazo.betpredictor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import net.bratazo.betpredictor.beans.Configuration;

/**
 * Common parent of every screen: the request configuration, the ad settings, the toolbar menu and
 * the drawer's navigation.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // No real Appodeal key ships with the sources.
    protected String appoDealAppKey = "APPODEAL_APP_KEY";
    protected boolean appoDealTestMode = true;
    protected Configuration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new Configuration is built for each activity, and the preference is read only here, so
        // a new odds type reaches screens created after it was saved but not screens already open.
        configuration = new Configuration();
        // The odds type saved by SettingsActivity goes with every request.
        configuration.setOddsformat(getSharedPreferences("My_PREFERENCE", MODE_PRIVATE).getInt("oddTypeSpinner", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays null for an item id outside the four cases, so such a tap starts nothing but still
        // closes the drawer.
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.nav_predictions:
                screen = MainActivity.class;
                break;
            case R.id.nav_live:
                screen = MatchActivity.class;
                break;
            case R.id.nav_leagues:
                screen = LeagueActivity.class;
                break;
            case R.id.nav_settings:
                screen = SettingsActivity.class;
                break;
        }
        if (screen != null) {
            startActivity(new Intent(this, screen));
        }
        // The drawer is looked up here, so every layout that uses this listener needs a view with
        // the drawer_layout id.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
