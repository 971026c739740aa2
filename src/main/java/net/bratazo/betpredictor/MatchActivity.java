/*
 * Shows a list of matches grouped by day and reloads it every minute while the screen exists.
 * getData counts the load in DataHolder, may show an interstitial ad, and starts
 * MatchesAsyncHandler if a network is up. The task downloads the list off the main thread and
 * hands it to displayData, which rebuilds the views and then calls UpdateData to post the next
 * getData one minute later. keepConnection, set by the lifecycle callbacks, decides whether a tick
 * downloads and redraws, and onDestroy ends the chain.
 */
package net.bratazo.betpredictor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.bratazo.betpredictor.beans.Match;
import net.bratazo.betpredictor.utils.DataHolder;
import net.bratazo.betpredictor.xml.XMLParserMatch;

public class MatchActivity extends BaseActivity{

    private static final String TAG = "MatchActivity";

    /**
     * Last list returned by the load task. Null means the download gave no result, which
     * displayData reports in a dialog. While keepConnection is false the task hands this same list
     * back instead of downloading.
     */
    private ArrayList<Match> matches;
    /**
     * Set by onCreateOptionsMenu. Until then, resetUpdating's lookup throws and the exception is
     * swallowed.
     */
    private Menu mymenu;
    /**
     * True only for this instance's first load; UpdateData clears it, so later polls run without a
     * progress dialog.
     */
    boolean showRefreshMsg=true;
    /**
     * Also cleared by UpdateData, so only an instance's first load checks for an interstitial and
     * bumps the shared counter.
     */
    boolean countInterstitial=true;
    /**
     * Local copy of the shared match-load count after this instance's first increment. displayData
     * compares it with 1 to allow one redraw while paused.
     */
    private int matchCalls;
    /**
     * True from onResume until onPause, onStop or onDestroy. While it is false, a poll tick reuses
     * matches instead of downloading.
     */
    boolean keepConnection=true;
    /** Runs the polls; onDestroy removes the one still waiting. */
    private final Handler pollHandler = new Handler();
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private MatchesAsyncHandler matchesAsyncHandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the third drawer entry as the current screen.
        navigationView.getMenu().getItem(2).setChecked(true);

        //Appodeal
        Appodeal.setTesting(appoDealTestMode);
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        // Banner and interstitial are initialized by separate calls; the banner is then bound to
        // its layout view and shown.
        Appodeal.initialize(this, appoDealAppKey, Appodeal.BANNER, true);
        Appodeal.initialize(this, appoDealAppKey, Appodeal.INTERSTITIAL, true);
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        // Starts the first load; every later one comes from the UpdateData chain.
        getData();
    }

    public void getData(){
        // displayInterstitial runs before the shared count is incremented, so it tests the count of
        // the earlier loads.
        if(countInterstitial) {
            displayInterstitial();
            // The count is read from DataHolder, incremented and written back. The local copy is
            // what displayData checks.
            matchCalls = DataHolder.getInstance().getMatchCalls();
            matchCalls++;
            DataHolder.getInstance().setMatchCalls(matchCalls);
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Without an active connection no task runs, so neither displayData nor UpdateData is
        // reached and polling stops after the alert.
        if ((networkInfo != null && networkInfo.isConnected())) {
            matchesAsyncHandler = new MatchesAsyncHandler();
            matchesAsyncHandler.execute();
        }
        else
        {
            displayAlertDialog(getString(R.string.no_network_title),getString(R.string.no_network_message));
        }
    }

    //Display interstitial depending on the number of calls.
    public void displayInterstitial(){
        //every 3 calls
        if((DataHolder.getInstance().getMatchCalls()%3) ==1){
            // The ad is shown when the stored count is 1, 4, 7 and so on, and only if Appodeal
            // already has an interstitial loaded. Otherwise that turn is skipped, not postponed.
            if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
                Appodeal.show(this, Appodeal.INTERSTITIAL);
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh finishes this activity and restarts it with its own intent. The spinner set here
        // lives only until this instance goes. The new instance runs onCreate with every field at
        // its initial value, so it does a fresh load with a progress dialog and an interstitial
        // check.
        if (id == R.id.action_refresh_4) {
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ImageView iv = (ImageView) inflater.inflate(R.layout.iv_refresh, null);
                Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
                rotation.setRepeatCount(Animation.INFINITE);
                iv.startAnimation(rotation);
                item.setActionView(iv);
                //Display interstitial automatically when refresh is pressed
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                countInterstitial=true;
            }catch(Exception ex){

            }

            // The event counts as handled even if the restart threw, because the catch is empty.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the spinning refresh icon by removing the item's action view; called after each
     * completed load.
     */
    public void resetUpdating(){
        try {
            MenuItem refreshItem = mymenu.findItem(R.id.action_refresh_4);
            if (refreshItem.getActionView() != null) {
                refreshItem.getActionView().clearAnimation();
                refreshItem.setActionView(null);
            }
        }catch(Exception ex){

        }
    }

    public void displayData(){
        // While paused, a redraw happens only if matchCalls is 1, and the bump below makes that
        // happen once. Example: the count goes from 0 to 1 on the first load, the screen is drawn
        // even if already paused, matchCalls becomes 2, and later paused ticks skip the redraw.
        if(keepConnection || matchCalls==1) {

            if (matchCalls == 1)
                matchCalls++;

            LinearLayout relativeLayout = findViewById(R.id.matchesRelativeLayoutWrapper);
            // Each draw starts from an empty container, so rows from the previous poll do not pile
            // up.
            relativeLayout.removeAllViews();

            if (matches == null) {
                //display no response from webservice
                displayAlertDialog(getString(R.string.no_response_title), getString(R.string.no_response_message));
            } else {
                // The empty start value makes the first match always open a header.
                String currentDate = "";

                for (int i = 0; i < matches.size(); i++) {
                    //display matches
                    Match match = matches.get(i);
                    boolean showHeader = false;



                    // A header is added whenever the day differs from the previous match's. The
                    // list must therefore be ordered by day for each day to get a single header.
                    String matchDate = new SimpleDateFormat("EEEE dd-MM-yyyy").format(match.getMatchDateTime());

                    if (!matchDate.equals(currentDate)) {
                        showHeader = true;
                        currentDate = matchDate;
                    }

                    if (showHeader) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.results_date_text, null);
                        // The shown header follows the device's date format with the weekday name
                        // in front. The grouping key above uses a fixed pattern.
                        String localizedPattern = ((SimpleDateFormat) DateFormat.getDateFormat(getApplicationContext())).toPattern();
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE "+localizedPattern);
                        textView.setText(sdf.format(match.getMatchDateTime()));
                        relativeLayout.addView(textView);
                    }

                    TableLayout tablelayout = (TableLayout) getLayoutInflater().inflate(R.layout.matches, null);

                    ImageView flag = tablelayout.findViewById(R.id.prediction_image_flag);
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    // The flag is scaled to a square of 10% of the screen width; a 1080 px wide
                    // screen gives 108 × 108 px.
                    flag.setImageBitmap(Bitmap.createScaledBitmap(match.getFlag(),( outMetrics.widthPixels * 10 / 100), (outMetrics.widthPixels * 10 / 100), true));

                    ((TextView) tablelayout.findViewById(R.id.prediction_league)).setText(match.getLeagueName());

                    ((TextView) tablelayout.findViewById(R.id.home)).setText(match.getTeamAName());

                    ((TextView) tablelayout.findViewById(R.id.away)).setText(match.getTeamBName());

                    String score = match.getScore();
                    TextView tvScore=tablelayout.findViewById(R.id.score);
                    // The score view takes the match ID and the prediction view the match ID plus
                    // 200, so each row's views carry IDs tied to their match.
                    tvScore.setId(match.getMatchID());
                    // A missing or empty score shows "?-?".
                    if (score != null && score.length() != 0) {
                        tvScore.setText(score);

                    } else {
                        tvScore.setText("?-?");
                    }

                    TextView prediction= tablelayout.findViewById(R.id.prediction);
                    prediction.setId(match.getMatchID()+200);
                    TextView success = tablelayout.findViewById(R.id.success);

                    //if it will start
                    if(match.getWillStart().equals("1")){
                        // Kick-off time of day, shown for matches that have not started.
                        String matchDateTime = new SimpleDateFormat("HH:mm").format(match.getMatchDateTime());
                        prediction.setText(Html.fromHtml("<font color=#ffffff>"+getString(R.string.starting)+":</font>  <font color=#ffdb1f> " + matchDateTime + "</font"));
                    }else if(match.getIsHalfTime().equals("1")){
                        prediction.setText(Html.fromHtml("<font color=#ffffff></font>  <font color=#ffdb1f>"+getString(R.string.ht)+"</font"));
                    }else if(match.getIsLive().equals("1")){
                        prediction.setText(Html.fromHtml("<font color=#ffffff>"+getString(R.string.minute)+"</font>  <font color=#ffdb1f>" + match.getMinute() + "\'</font"));
                    }else if(match.getHasFinished().equals("1")){
                        prediction.setText(Html.fromHtml("<font color=#ffffff></font>  <font color=#ffdb1f>"+getString(R.string.ft)+"</font"));
                    }else if(match.getIsPostponed().equals("1")){
                        prediction.setText(Html.fromHtml("<font color=#ffffff></font>  <font color=#ffdb1f>"+getString(R.string.postponed)+"</font"));
                    }

                    // Half-time score, with "?-?" when it is missing or empty.
                    if (match.getScoreHT() != null && match.getScoreHT().length() != 0) {
                        success.setText(Html.fromHtml("<font color=#ffffff>"+getString(R.string.ht)+":</font>  <font color=#ffdb1f>" + match.getScoreHT()+"</font"));
                    } else {
                        success.setText(Html.fromHtml("<font color=#ffffff>"+getString(R.string.ht)+":</font>  <font color=#ffdb1f>?-?</font"));
                    }

                    // Each match adds its table and then a separator row.
                    relativeLayout.addView(tablelayout);

                    LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.results_prediction_row_separator, null);
                    relativeLayout.addView(layout);

                }
            }
        }
        //After UI display, schedule the next data update
        UpdateData();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.match, menu);
        // Saved for resetUpdating, which looks up the refresh item.
        this.mymenu = menu;
        return true;
    }

    /**
     * One-button dialog used for the no-network and no-response messages.
     */
    public void displayAlertDialog(String title,String message){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Load task. It shows a progress dialog on the first load only, fetches or reuses the list in
     * the background, then draws on the main thread.
     */
    private class MatchesAsyncHandler extends AsyncTask<String, Void, ArrayList<Match>> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MatchActivity.this);
            pDialog.setMessage(getString(R.string.getting_data));
            pDialog.setIndeterminate(false);
            // Back can close the dialog, but the download keeps running.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if(showRefreshMsg){
                pDialog.show();
            }
        }

        @Override
        protected ArrayList<Match> doInBackground(String... args) {
            // keepConnection is read on the worker thread. When it is false, the previous list is
            // returned, so displayData gets the same data again.
            if(keepConnection) {
                return XMLParserMatch.getScores(configuration);
            }else{
                return matches;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Match> scores) {
            // Mirrors the check in onPreExecute, since only then was the dialog shown.
            if(showRefreshMsg) {
                pDialog.dismiss();
            }
            matches = scores;
            displayData();
            try {
                resetUpdating();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears both first-load flags, so every later getData runs with no dialog, no interstitial
     * check and no count change.
     */
    private void UpdateData(){
        showRefreshMsg=false;
        countInterstitial=false;
        // Every displayData schedules exactly one follow-up, so there is one chain per load. While
        // keepConnection is false, a tick skips the download and redraw but still reschedules, until
        // onDestroy ends the chain.
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 60000);//60secs
    }

    @Override
    public void onPause() {
        super.onPause();
        //cancel updater
        keepConnection=false;
    }

    @Override
    public void onStop() {
        //cancel updater
        super.onStop();
        keepConnection=false;
    }

    @Override
    public void onDestroy() {
        //cancel updater
        super.onDestroy();
        keepConnection=false;
        // Drops the waiting tick so getData no longer runs after destruction.
        pollHandler.removeCallbacksAndMessages(null);
        if (matchesAsyncHandler != null) {
            // A load still running neither shows its result nor schedules a poll.
            matchesAsyncHandler.cancel(true);
            // pDialog is set in onPreExecute, which execute runs at once, so it exists whenever
            // the task field does.
            matchesAsyncHandler.pDialog.dismiss();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-enables downloading; the next scheduled tick fetches fresh data.
        keepConnection=true;
        sendScreenImageName();
    }

    private void requestNewInterstitial() {
    }

    private void sendScreenImageName() {
    }
}
