/*
 * Lists the leagues as tappable rows, and each row opens RankingActivity for its league. onCreate
 * builds the toolbar, the drawer and the Appodeal ads, then calls getData. getData bumps the
 * league call counter held by DataHolder and, when a network is up, starts LeaguesAsyncHandler.
 * That task shows a progress dialog and fetches leagues through XMLParserLeague with the inherited
 * configuration off the main thread. Back on the UI thread it stores them in leagues and calls
 * displayData. The refresh menu item spins until resetUpdating removes its action view, and that
 * needs mymenu, which onCreateOptionsMenu sets.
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
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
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

import net.bratazo.betpredictor.beans.League;
import net.bratazo.betpredictor.utils.DataHolder;
import net.bratazo.betpredictor.xml.XMLParserLeague;

public class LeagueActivity extends BaseActivity {

	private static final String TAG = "LeagueActivity";
	/**
	 * Set only by onPostExecute; null means the fetch returned nothing, and displayData then shows
	 * the no-response dialog.
	 */
	private List<League> leagues;
	/**
	 * Null until onCreateOptionsMenu runs, so the getData call made from onCreate can reach
	 * resetUpdating before any menu exists.
	 */
	private Menu mymenu;
	/**
	 * Copy of the counter kept in DataHolder; displayInterstitial reads the value that the
	 * previous getData call left here.
	 */
	private int leagueCalls;
	/**
	 * Kept so onDestroy can cancel the most recent load; a new refresh replaces the reference
	 * without cancelling an older task.
	 */
	private LeaguesAsyncHandler leaguesAsyncHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_league);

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


		// Marks the fourth drawer entry as the current screen.
		navigationView.getMenu().getItem(3).setChecked(true);

		// The ranking info and header are hidden here because this screen shows only the league
		// list.
		TextView rankInfo=findViewById(R.id.rankInfo);
		rankInfo.setVisibility(View.GONE);

		TableLayout rankHeader=findViewById(R.id.rankHeader);
		rankHeader.setVisibility(View.GONE);

		Appodeal.setTesting(appoDealTestMode);
		Appodeal.disableLocationPermissionCheck();
		Appodeal.disableWriteExternalStoragePermissionCheck();
		Boolean consent = true;
		// Banner and interstitial are initialised in separate calls, with consent fixed to true.
		Appodeal.initialize(this, appoDealAppKey,Appodeal.BANNER, consent);
		Appodeal.initialize(this, appoDealAppKey,Appodeal.INTERSTITIAL, consent);
		Appodeal.setBannerViewId(R.id.appodealBannerView);
		Appodeal.show(this,Appodeal.BANNER_VIEW);

		getData();

	}
	@Override
	public void onResume() {
		super.onResume();
		sendScreenImageName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (leaguesAsyncHandler != null) {
			// A load still running neither dismisses its dialog on a dead window nor draws.
			leaguesAsyncHandler.cancel(true);
			leaguesAsyncHandler.pDialog.dismiss();
		}
	}

	private void requestNewInterstitial() {
	}

	private void sendScreenImageName() {
	}

	/**
	 * Each call raises the shared league counter, then loads only when a network is connected.
	 * Without a connection the refresh spinner is reset at once.
	 */
	public void getData() {
		// Runs before the counter update, so it tests the value stored by this activity's previous
		// call. In a fresh activity the field is 0 and no interstitial shows; if the previous call
		// left 4, then 4%3==1 and one shows if loaded.
		displayInterstitial();
		leagueCalls = DataHolder.getInstance().getLeagueCalls();
		leagueCalls=leagueCalls+1;
		DataHolder.getInstance().setLeagueCalls(leagueCalls);
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet = cm.getActiveNetworkInfo();
		if (activeNet != null && activeNet.isConnected()) {
			leaguesAsyncHandler = new LeaguesAsyncHandler();
			leaguesAsyncHandler.execute();
		} else {
			displayAlertDialog(getString(R.string.no_network_title),getString(R.string.no_network_message));
			// On the first call from onCreate no menu exists yet, and resetUpdating's catch
			// absorbs the failure.
			resetUpdating();
		}
	}

	public void displayInterstitial() {

		// Shows only when the counter is 1, 4, 7… and Appodeal reports an interstitial ready;
		// otherwise nothing is queued.
		if ((leagueCalls%3==1)&&(Appodeal.isLoaded(Appodeal.INTERSTITIAL))){
			Appodeal.show(this, Appodeal.INTERSTITIAL);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {

			case R.id.action_refresh_2:

				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				ImageView iv = (ImageView) vi.inflate(R.layout.iv_refresh_league, null);

				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);		
				rotation.setRepeatCount(Animation.INFINITE);

				iv.startAnimation(rotation);
				
				// The spinning image replaces the item's icon until resetUpdating clears its
				// animation and removes it.
				item.setActionView(iv);
				
				getData();

				return true;

		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Any exception, such as mymenu still being null, is swallowed, so a failed reset never
	 * interrupts the caller.
	 */
	public void resetUpdating() {

		try {
			MenuItem refreshItem=mymenu.findItem(R.id.action_refresh_2);

			// Null when no refresh is running, so repeated resets do nothing.
			if (refreshItem.getActionView() != null){

			refreshItem.getActionView().clearAnimation();
			refreshItem.setActionView(null);
			}

		} catch (Exception e) {

		}

	}

	public void displayData() {
		LinearLayout linearLayout = findViewById(R.id.leaguesRelativeLayoutWrapper);
		// Clears the old rows so a refresh redraws instead of appending; an empty list leaves the
		// area blank with no dialog.
		linearLayout.removeAllViews();
		if (leagues != null) {
			for (int leag = 0; leag < leagues.size(); leag++) {
				final League league = leagues.get(leag);
				TableLayout myLayout = (TableLayout) getLayoutInflater().inflate(
						R.layout.leagues, null);

				TableRow leagueRow = myLayout.findViewById(R.id.one);
				// The league ID becomes the row's view ID, so the click listener reads it back
				// with v.getId() and passes it as the leagueID extra.
				leagueRow.setId(league.getLeagueID());
				leagueRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer tag = v.getId();
						Intent startRankingActivity=new Intent(v.getContext(), RankingActivity.class);
						startRankingActivity.putExtra("leagueID", tag); 
						startRankingActivity.putExtra("leagueName", league.getLeagueName());
						v.getContext().startActivity(startRankingActivity);
						return;
					}
				});

				ImageView imageView_flag = myLayout
						.findViewById(R.id.match_image_flag);
				Display display = getWindowManager().getDefaultDisplay(); 
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// Flags are scaled to a square one tenth of the screen width, e.g. a width of 1080
				// px gives 108×108.
				Bitmap flagScaled = Bitmap.createScaledBitmap(
						league.getFlag(),
						metrics.widthPixels * 10 / 100,
						metrics.widthPixels * 10 / 100,
						true);
				imageView_flag.setImageBitmap(flagScaled);
				
				TextView leagueName = myLayout
						.findViewById(R.id.leagueName);
				// The row text is the league name, a space, then the two year values joined by a
				// hyphen.
				leagueName.setText(league.getLeagueName()+" "+league.getYear1()+"-"+league.getYear2());

				linearLayout.addView(myLayout);

				LinearLayout bottomSpace = (LinearLayout) getLayoutInflater().inflate(
						R.layout.results_prediction_row_separator, null);
				linearLayout.addView(bottomSpace);

			}
		} else {
			displayAlertDialog(getString(R.string.no_response_title),getString(R.string.no_response_message));		
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.league, menu);
		mymenu=menu;
		return true;
	}

	private class LeaguesAsyncHandler extends
	AsyncTask<String, Void, ArrayList<League>> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LeagueActivity.this);
			pDialog.setMessage(getString(R.string.getting_data));
			pDialog.setIndeterminate(false);
			// Cancelling only closes the dialog; the background fetch keeps running and still
			// redraws when it finishes.
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@Override
		protected ArrayList<League> doInBackground(String... args) {
			// Runs off the main thread and reads the activity's configuration; its result,
			// possibly null, is handed to onPostExecute.
			return XMLParserLeague.getLeagues(LeagueActivity.this.configuration);
		}

		@Override
		protected void onPostExecute(ArrayList<League> leaguesData) {
			// On the UI thread the dialog is dismissed first, so it is gone before the list is
			// rebuilt or a no-response alert appears.
			pDialog.dismiss();
			leagues = leaguesData;
			displayData();
			try {
				resetUpdating();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void displayAlertDialog(String title,String mesage){

		AlertDialog alertDialog = new AlertDialog.Builder(LeagueActivity.this).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(mesage);

		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}

				});

		alertDialog.show();

	}
}
