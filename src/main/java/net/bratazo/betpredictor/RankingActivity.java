/*
 * Shows the standings of one league, chosen by the leagueID and leagueName extras of the starting
 * intent. getData counts the load in DataHolder and may show an interstitial. If a network is up,
 * it starts RankingsAsyncHandler, which downloads the rankings off the main thread and passes them
 * to displayData to rebuild the rows. Loads happen on creation and from the toolbar item, with no
 * timed refresh. Up navigation opens LeagueActivity.
 */
package net.bratazo.betpredictor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import java.util.ArrayList;
import java.util.List;

import net.bratazo.betpredictor.beans.Ranking;
import net.bratazo.betpredictor.utils.DataHolder;
import net.bratazo.betpredictor.xml.XMLParserRanking;

public class RankingActivity extends BaseActivity{

    private static final String TAG = "RankingActivity";
    /**
     * Null until the first load finishes. A null result makes displayData show the no-response
     * dialog.
     */
    private List<Ranking> rankings;
    private String leagueName;
    /**
     * Stays 0 when the intent has no extras, and that 0 is then sent to the download.
     */
    private int leagueID;
    private Menu mymenu;
    /**
     * Local copy of the shared ranking-load count after this call's increment.
     */
    private int rankingCalls;
    private RankingsAsyncHandler rankingsAsyncHandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            leagueID = extras.getInt("leagueID");
            leagueName = extras.getString("leagueName");
            // Keeps the name from its first space on, space included, so "A B" becomes " B". A
            // name without a space makes indexOf return -1, and substring(-1) throws, so the extra
            // must contain a space.
            int index=leagueName.indexOf(" ");
            leagueName=leagueName.substring(index);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        TextView title=toolbar.findViewById(R.id.activity_header);
        // leagueName is still null here when the intent had no extras.
        title.setText(leagueName);

        // Shows the Up arrow, which onSupportNavigateUp handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Appodeal
        Appodeal.setTesting(appoDealTestMode);
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        Appodeal.initialize(this, appoDealAppKey, Appodeal.BANNER, true);
        Appodeal.initialize(this, appoDealAppKey, Appodeal.INTERSTITIAL, true);
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);

        getData();

        sendScreenImageName();
    }

    public void getData(){

        // The check uses the shared count before this call's increment, so it passes on the first
        // call and every fourth after it.
        displayInterstitial();
        // Every call is counted, the first one included, unlike MatchActivity, where only an
        // instance's first load counts.
        rankingCalls = DataHolder.getInstance().getRankingCalls();
        rankingCalls++;
        DataHolder.getInstance().setRankingCalls(rankingCalls);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if ((networkInfo != null && networkInfo.isConnected())) {
            rankingsAsyncHandler = new RankingsAsyncHandler();
            rankingsAsyncHandler.execute();
        }
        else
        {
            displayAlertDialog(getString(R.string.no_network_title),getString(R.string.no_network_message));
            // No task will run to call resetUpdating, so the spinner from the toolbar item is
            // stopped here.
            resetUpdating();
        }
    }

    //Display interstitial depending on the number of calls.
    public void displayInterstitial(){
        //every 4 calls
        if((DataHolder.getInstance().getRankingCalls()%4) ==0){
            // Shown when the stored count is 0, 4, 8 and so on, and only if an interstitial is
            // already loaded.
            if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
                Appodeal.show(this, Appodeal.INTERSTITIAL);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Despite its ID, this item reloads the standings and shows a spinning icon until
        // resetUpdating clears it. It then falls through to super without consuming the event.
        if (id == R.id.back_button) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ImageView iv = (ImageView) inflater.inflate(R.layout.iv_refresh_league, null);
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
            rotation.setRepeatCount(Animation.INFINITE);
            iv.startAnimation(rotation);
            item.setActionView(iv);
            getData();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception is ignored here, including a null mymenu before the menu is created.
     */
    public void resetUpdating() {
        try {
            // Same item ID as the one whose spinner onOptionsItemSelected starts.
            MenuItem refreshItem = mymenu.findItem(R.id.back_button);
            if (refreshItem.getActionView() != null) {
                refreshItem.getActionView().clearAnimation();
                refreshItem.setActionView(null);
            }
        } catch (Exception ex) {
        }
    }

    public void displayData(){
        TableLayout tableLayout=findViewById(R.id.rankHeader);
        // Header and legend are made visible on every draw, even when rankings is null.
        tableLayout.setVisibility(View.VISIBLE);
        // Legend built as HTML, with each column's short label in bold followed by its full name.
        String header="<b>"+getString(R.string.position_index)+":</b> "+getString(R.string.position)+" <b>"+getString(R.string.games_index)+":</b> "+getString(R.string.games)+
                " <b>"+getString(R.string.wins_index)+":</b> "+getString(R.string.wins)+" <b>"+getString(R.string.draws_index)+":</b> "+getString(R.string.draws)+" <b>"+getString(R.string.losses_index)+":</b> "+getString(R.string.losses)+
                " <b>"+getString(R.string.goalsfor_index)+":</b> "+getString(R.string.goalsfor)+" <b>"+getString(R.string.goalsagainst_index)+":</b> "+getString(R.string.goalsagainst)+
                " <b>"+getString(R.string.points_index)+":</b> "+getString(R.string.points);

        TextView textViewHeader=findViewById(R.id.rankInfo);
        textViewHeader.setText(Html.fromHtml(header));
        textViewHeader.setVisibility(View.VISIBLE);

        LinearLayout relativeLayout=findViewById(R.id.leaguesRelativeLayoutWrapper);
        // Old rows are removed so a reload replaces the table instead of appending to it.
        relativeLayout.removeAllViews();

        if(rankings==null){
            //display no response from webservice
            displayAlertDialog(getString(R.string.no_response_title),getString(R.string.no_response_message));
        }
        else {
            for(int i=0;i<rankings.size();i++){
                //display rankings
                Ranking ranking=rankings.get(i);


                TableLayout tablelayout = (TableLayout) getLayoutInflater().inflate(R.layout.rankings, null);

                TableRow tableRow = tablelayout.findViewById(R.id.one);
                // The row ID is the team name's hash code, so two rows with equal names get the
                // same ID.
                tableRow.setId(ranking.getTeamName().hashCode());
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                ((TextView) tablelayout.findViewById(R.id.rankTeamName)).setText(Html.fromHtml("<b>" + ranking.getTeamName() + "</b><br/>"+
                        getString(R.string.games_index)+":"+ranking.getGames() + " " + getString(R.string.wins_index)+":"+ranking.getWins() + " " +
                        getString(R.string.draws_index)+":"+ranking.getDraws() + " " + getString(R.string.losses_index)+":"+ranking.getLoses() + " " + getString(R.string.goalsfor_index)+":"+ranking.getGoals1()+
                        " "+getString(R.string.goalsagainst_index)+":"+ranking.getGoals2()));

                ((TextView) tablelayout.findViewById(R.id.rankRanking)).setText(String.valueOf(ranking.getRanking()));

                ((TextView) tablelayout.findViewById(R.id.rankPoints)).setText(String.valueOf(ranking.getPoints()));


                // Each team adds its table and then a separator row.
                relativeLayout.addView(tablelayout);
                LinearLayout layout=(LinearLayout)getLayoutInflater().inflate(R.layout.results_prediction_row_separator, null);
                relativeLayout.addView(layout);
            }
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ranking, menu);
        this.mymenu=menu;
        return true;
    }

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
     * Load task that always shows a progress dialog, unlike the match task.
     */
    private class RankingsAsyncHandler extends AsyncTask<String, Void, ArrayList<Ranking>> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RankingActivity.this);
            pDialog.setMessage(getString(R.string.getting_data));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        protected ArrayList<Ranking> doInBackground(String... args) {
            // Uses leagueID as read in onCreate.
            return XMLParserRanking.getRankings(leagueID,configuration);
        }

        @Override
        protected void onPostExecute(ArrayList<Ranking> rankings) {
            pDialog.dismiss();
            // Qualified with the outer instance because the parameter has the same name as the
            // field.
            RankingActivity.this.rankings=rankings;
            displayData();
            // Stops the toolbar spinner when the reload came from the menu item; otherwise there
            // is nothing to clear.
            resetUpdating();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        try {
            // Starts LeagueActivity without finishing this one. Returning true marks Up as
            // handled, even if the start threw.
            Intent intent = new Intent(this, LeagueActivity.class);
            startActivity(intent);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return true;

    }

    private void requestNewInterstitial() {
    }

    private void sendScreenImageName() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rankingsAsyncHandler != null) {
            // A load still running neither dismisses its dialog on a dead window nor draws.
            rankingsAsyncHandler.cancel(true);
            // pDialog is set in onPreExecute, which execute runs at once, so it exists whenever
            // the task field does.
            rankingsAsyncHandler.pDialog.dismiss();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        sendScreenImageName();
    }

}
