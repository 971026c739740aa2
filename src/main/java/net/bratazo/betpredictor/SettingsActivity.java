/*
 * Lets the user switch match notifications on or off and pick an odds type, and stores both in the
 * private preferences file "My_PREFERENCE". onCreate builds the toolbar, drawer and ad banner,
 * then loadSettings copies the stored values into the switch and spinner. The save button runs
 * saveSettings and then shows a snackbar. The switch is stored as the string "1" or "0", and
 * saving changes the Firebase topic subscription only when the switch differs from that string, so
 * repeated saves never subscribe again.
 */
package net.bratazo.betpredictor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.appodeal.ads.Appodeal;
import com.google.firebase.messaging.FirebaseMessaging;

import net.bratazo.betpredictor.beans.Configuration;

//Settings Activity Class
public class SettingsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_settings);

        //Initialize Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        //Initialize NavigationDrawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer taps go to this activity, which inherits the listener from BaseActivity.
        navigationView.setNavigationItemSelectedListener(this);

        //Set current menu item Selected
        navigationView.getMenu().getItem(6).setChecked(true);

        //Initialize Appodeal Ads (banner and interstitial), then show the banner view
        Appodeal.setTesting(appoDealTestMode);

        // Both permission checks are turned off before initialize. Banner and interstitial then
        // each get their own initialize call with the same inherited key.
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        Appodeal.initialize(this, appoDealAppKey, Appodeal.BANNER, true);
        Appodeal.initialize(this, appoDealAppKey, Appodeal.INTERSTITIAL, true);
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        // Runs after setContentView so the switch and spinner exist, and before any save, so
        // layout defaults never overwrite stored values.
        loadSettings();

        //Save Settings Btn Listener
        Button saveSettingsBtn = findViewById(R.id.SaveSettingsBtn);
        saveSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.settings_saved), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
    }
    //Load Saved Settings
    public void loadSettings() {
        // Must use the same file name and keys that saveSettings writes, or saved values will not
        // load back.
        SharedPreferences st = getSharedPreferences("My_PREFERENCE",
                MODE_PRIVATE);
        String notificationsSwitchString = st.getString("notificationsSwitchString", null);
        Switch notificationsSwitch = findViewById(R.id.notificationsSwitch);
        boolean notificationsSwitchBoolean;
        // Any value other than "1" or "0", including nothing stored, leaves the switch on. A fresh
        // install therefore shows notifications enabled.
        if(notificationsSwitchString != null && notificationsSwitchString.equals("1")){
            notificationsSwitchBoolean = true;
        }else if(notificationsSwitchString != null && notificationsSwitchString.equals("0")){
            notificationsSwitchBoolean = false;
        }else{
            //nothing saved yet: notifications default to on
            notificationsSwitchBoolean = true;
        }
        notificationsSwitch.setChecked(notificationsSwitchBoolean);

        // -1 means no saved position. Spinner.getSelectedItemPosition also returns -1 when nothing
        // is selected, so a saved -1 reads back here as unsaved.
        int oddTypeSpinnerInt = st.getInt("oddTypeSpinner", -1);
        Spinner oddTypeSpinner = findViewById(R.id.oddTypeSpinner);
        if(oddTypeSpinnerInt != -1){
            oddTypeSpinner.setSelection(oddTypeSpinnerInt);
        }

    }
    //Save new Settings
    public void saveSettings(){
        // A new Configuration is created on each save and the language suffix is read from it. A
        // null language becomes an empty suffix.
        configuration = new Configuration();
        String languageForNotifications = "";

        if(configuration.getLanguageForNotifications()!=null) {
            languageForNotifications = configuration.getLanguageForNotifications();
        }

        SharedPreferences st = getSharedPreferences("My_PREFERENCE",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = st.edit();

        // The previously stored value is read so the topic subscription changes only when the
        // switch differs from it. Nothing stored yet means no topic is subscribed, as "0".
        String notificationsSwitchString = st.getString("notificationsSwitchString", "0");

        //new settings
        Switch notificationsSwitch = findViewById(R.id.notificationsSwitch);
        // Cases by switch and stored value: on with "0" subscribes and stores "1", off with "1"
        // unsubscribes and stores "0", and on with "1" or off with "0" change nothing. For
        // example, a first save with the switch on reads the default "0" and subscribes. A stored
        // value other than "1" or "0" matches no branch.
        boolean notificationsSwitchBoolean = notificationsSwitch.isChecked();
        if(notificationsSwitchBoolean && notificationsSwitchString.equals("0")){
            //new setting
            editor.putString("notificationsSwitchString", "1");
            // The topic name is the prefix plus the language suffix, so unsubscribe has to build
            // the same name.
            FirebaseMessaging.getInstance().subscribeToTopic("BetPredictorAndroid"+languageForNotifications);
        }else if(notificationsSwitchBoolean && notificationsSwitchString.equals("1")){
            //already in the same settings
        }else if(!notificationsSwitchBoolean && notificationsSwitchString.equals("1")){
            //change setting
            FirebaseMessaging.getInstance().unsubscribeFromTopic("BetPredictorAndroid"+languageForNotifications);
            editor.putString("notificationsSwitchString", "0");
        }else if(!notificationsSwitchBoolean && notificationsSwitchString.equals("0")){
            //already in the same settings
        }

        Spinner oddTypeSpinner = findViewById(R.id.oddTypeSpinner);
        int oddTypeSpinnerSelectedItem = oddTypeSpinner.getSelectedItemPosition();
        // The spinner position is written every time, whatever the notification branch did.
        editor.putInt("oddTypeSpinner",oddTypeSpinnerSelectedItem);

        // commit writes synchronously, so the values are stored before the snackbar appears.
        editor.commit();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //To hide refresh function on bar
        MenuItem mi = menu.findItem(R.id.action_refresh);
        // Hides the refresh action on this screen only. Returning true keeps the menu shown.
        mi.setVisible(false);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenImageName();
    }

    private void sendScreenImageName() {
    }

}
