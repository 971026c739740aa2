/*
 * Shows the predictions screen, with the rows grouped under one date header per day. onCreate sets
 * up the toolbar, the drawer and the Appodeal ads, subscribes to a language-specific notification
 * topic on first start, then calls getData. getData bumps the predictions counter held by
 * DataHolder and, when online, starts PredictionsAsyncHandler. That task fetches predictions
 * through XMLParser with the inherited configuration. It may show an interstitial on every third
 * counter value, then stores the list and calls displayData to rebuild the rows. The refresh item
 * spins until resetUpdating clears it, and that method needs mymenu from onCreateOptionsMenu.
 */
package net.bratazo.betpredictor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.bratazo.betpredictor.beans.Configuration;
import net.bratazo.betpredictor.beans.Prediction;
import net.bratazo.betpredictor.utils.DataHolder;
import net.bratazo.betpredictor.xml.XMLParser;

public class MainActivity extends BaseActivity {
	private static final String TAG = "MainActivity";

	private AdView mAdView;
	/**
	 * Used in this class only by requestNewInterstitial, which loads an AdMob ad into it.
	 */
	InterstitialAd mInterstitialAd;
	private ArrayList<Prediction> predictions;
	private Menu mymenu;
	/**
	 * Holds the value getData wrote back to DataHolder; onPostExecute tests it to decide on an
	 * interstitial.
	 */
	private int predictionsCalls;
	private PredictionsAsyncHandler predictionsAsyncHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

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
		// Marks the first drawer entry as the current screen.
		navigationView.getMenu().getItem(0).setChecked(true);

		Appodeal.setTesting(appoDealTestMode);
		Appodeal.disableLocationPermissionCheck();
		Appodeal.disableWriteExternalStoragePermissionCheck();
		Boolean consent = true;
		Appodeal.initialize(this, appoDealAppKey,Appodeal.BANNER, consent);
		Appodeal.initialize(this, appoDealAppKey,Appodeal.INTERSTITIAL, consent);
		Appodeal.setBannerViewId(R.id.appodealBannerView);
		Appodeal.show(this,Appodeal.BANNER_VIEW);
		SharedPreferences sharedPref = getSharedPreferences("My_PREFERENCE", Context.MODE_PRIVATE);
		String token = FirebaseInstanceId.getInstance().getToken();
		// Logs only whether a token exists, never the token itself.
		Log.d(TAG, "Access Token received: " + (token != null));

		if(sharedPref.getString("notificationsSwitchString",  null)==null){
			// first start: subscribe to the notifications topic and remember it as switched on
			configuration=new Configuration();
			// The topic name is the fixed prefix plus the notification language of a new
			// Configuration, which replaces the inherited one.
			FirebaseMessaging.getInstance().subscribeToTopic("BetPredictorAndroid"+configuration.getLanguageForNotifications());
			SharedPreferences.Editor editor = sharedPref.edit();    
			editor.putString("notificationsSwitchString", "1");
			// commit writes synchronously, so the flag is stored before getData starts.
			editor.commit();
		}

		getData();

	}

	private void requestNewInterstitial() {
		Bundle extras = new Bundle();
		// The network extras ask AdMob for G-rated content only.
		extras.putString("max_ad_content_rating", "G");

		AdRequest adRequest = new AdRequest.Builder()
		.addNetworkExtrasBundle(AdMobAdapter.class, extras)
		.build();
		mInterstitialAd.loadAd(adRequest);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		mymenu=menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {
		case R.id.action_refresh:

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ImageView iv = (ImageView) vi.inflate(R.layout.iv_refresh, null);

			Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
			rotation.setRepeatCount(Animation.INFINITE);

			iv.startAnimation(rotation);
			
			item.setActionView(iv);
			getData();

			return true;

		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Has no catch of its own and throws while mymenu is still null, so callers wrap it in
	 * try/catch.
	 */
	public void resetUpdating() {

		MenuItem refreshItem=mymenu.findItem(R.id.action_refresh);
		if (refreshItem.getActionView() != null){

		refreshItem.getActionView().clearAnimation();
		refreshItem.setActionView(null);
		}

	}

	public void getData() {
		// The counter lives in DataHolder and is read, incremented and written back; the field
		// keeps this call's value for onPostExecute.
		predictionsCalls = DataHolder.getInstance().getPredictionsCalls();
		predictionsCalls=predictionsCalls+1;
		DataHolder.getInstance().setPredictionsCalls(predictionsCalls);
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet = cm.getActiveNetworkInfo();
		if (activeNet != null && activeNet.isConnected()) {
			predictionsAsyncHandler = new PredictionsAsyncHandler();
			predictionsAsyncHandler.execute();
		} else {
			displayAlertDialog(getString(R.string.no_network_title),getString(R.string.no_network_message));
			// The first call comes from onCreate before the menu exists, so resetUpdating throws
			// there and the trace is printed instead.
			try {
				resetUpdating();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void displayAlertDialog(String title,String mesage){

		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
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

	public void displayData() {

		// Any exception while building rows ends the loop and shows a generic retry dialog; rows
		// already added stay on screen.
		try {
			
			LinearLayout linearLayout = findViewById(R.id.predictionsRelativeLayoutWrapper);
			linearLayout.removeAllViews();
			if (predictions != null) {
				SimpleDateFormat sdf2;
				// Starts empty, so the first prediction always gets a date header.
				String previousPredictionDate="";
				String predctionDate;

				for (int predIndex = 0; predIndex < predictions.size(); predIndex++) {
					Prediction prediction = predictions.get(predIndex);

					Date date = prediction.getMatchDate();
					// This fixed pattern only serves as the day key for grouping; the visible
					// header uses the device's date pattern below.
					sdf2 = new SimpleDateFormat("EEEE dd-MM-yyyy");
					predctionDate = sdf2.format(date);

					Boolean writeDate=false;

					// A header is written whenever the day differs from the previous row's, so
					// there is one header per day only when predictions arrive sorted by date.
					if (predctionDate.equals(previousPredictionDate)!=true){
						writeDate=true;
					} 


					if (writeDate==true) {

						TextView sampleText = (TextView) getLayoutInflater().inflate(
								R.layout.results_date_text, null);

						String datePattern;
						// Takes the device's locale date pattern and prefixes the full weekday
						// name, so the header is the weekday followed by the date in local form.
						SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateFormat(getApplicationContext());
						datePattern = sdf.toPattern();
						sdf2 = new SimpleDateFormat("EEEE "+datePattern);
						String formattedDate = sdf2.format(date);
						sampleText.setText(formattedDate);
						linearLayout.addView(sampleText);              
					}
					TableLayout buttonLayout = (TableLayout) getLayoutInflater().inflate(
							R.layout.predictions_main, null);

					ImageView imageView_flag = buttonLayout
							.findViewById(R.id.results_prediction_flag);
					Display display = getWindowManager().getDefaultDisplay(); 
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					Bitmap flagScaled;
					flagScaled = prediction.getFlag();
					// If scaling throws, the unscaled flag from the prediction is shown instead;
					// success gives a square one tenth of the screen width, e.g. 108×108 on a 1080
					// px screen.
					try {
						flagScaled = Bitmap.createScaledBitmap(
								flagScaled,
								metrics.widthPixels * 10 / 100,
								metrics.widthPixels * 10 / 100,
								true);
					} catch (Exception e) {

					}
					imageView_flag.setImageBitmap(flagScaled);

					TextView prediction_league = buttonLayout
							.findViewById(R.id.results_prediction_league);
					prediction_league.setText(prediction.getLeague());

					TextView prediction_text = buttonLayout
							.findViewById(R.id.results_prediction_text);

					// Joins the non-empty spot, over and goal predictions with newlines in that
					// order; if only over and goal are set, the text is those two lines with no
					// blank first line.
					String pred="";

					if (prediction.getPredictionSpot().equals("")==false){ 
						pred=pred+prediction.getPredictionSpot();
					}
					if (prediction.getPredictionOver().equals("")==false){ 
						if (pred.length()>0) pred=pred+"\n";
						pred=pred+prediction.getPredictionOver();
					}
					if (prediction.getPredictionGoal().equals("")==false){ 
						if (pred.length()>0) pred=pred+"\n";
						pred=pred+prediction.getPredictionGoal();
					}
					prediction_text.setText(pred);

					String teamA=prediction.getTeamA();
					// Names longer than 20 characters keep their first 19, e.g. a 25-character
					// name shows 19; a name of exactly 20 is kept whole.
					if (prediction.getTeamA().length()>20){
						teamA=prediction.getTeamA().substring(0,19);
					}

					TextView prediction_teamA = buttonLayout
							.findViewById(R.id.teamA);
					prediction_teamA.setText(teamA);

					String teamB=prediction.getTeamB();
					// Same length rule as for teamA.
					if (prediction.getTeamB().length()>20){
						teamB=prediction.getTeamB().substring(0,19);
					}

					TextView prediction_teamB = buttonLayout
							.findViewById(R.id.teamB);
					prediction_teamB.setText(teamB);

					linearLayout.addView(buttonLayout);

					// Kick-off time in 24-hour form, used only for the not-yet-started status.
					sdf2 = new SimpleDateFormat("HH:mm");
					String predctionHour = sdf2.format(date);

					TextView matchStatus = (TextView) getLayoutInflater().inflate(
							R.layout.results_prediction_text_bottom, null);
					String scrollText="";

					// Status precedence: not started shows the start time, else finished shows the
					// full-time text, else live shows the half-time text or the minute. A live
					// match with no minute and not at half-time leaves the status empty.
					if (prediction.getWillStart().equals("1")){
						scrollText=getString(R.string.starting)+": "+predctionHour;

					}else {

						if (prediction.getHasFinished().equals("1")){
							scrollText=getString(R.string.ft);
						}else {
							if (prediction.getIsLive().equals("1")){
								if (prediction.getIsHalfTime().equals("1")){
									scrollText=getString(R.string.ht);
								}else if (prediction.getMinute()!=null) {
									scrollText=getString(R.string.minute)+": "+prediction.getMinute()+"'";
								}

							}
						}
					}

	
					// A non-empty score is appended after four spaces, so a live row reads as the
					// minute text, the gap, then the score label and value.
					if (prediction.getScore().equals("")==false){
						scrollText=scrollText+"    "+getString(R.string.score)+": "+prediction.getScore();
					}

					matchStatus.setText(scrollText);
					linearLayout.addView(matchStatus);

					LinearLayout bottomSpace = (LinearLayout) getLayoutInflater().inflate(
							R.layout.results_prediction_row_separator, null);
					linearLayout.addView(bottomSpace);      
					// Updated only after the row is drawn, so the next iteration compares against
					// this row's day.
					previousPredictionDate = predctionDate;


				}

			} else {

				
				displayAlertDialog(getString(R.string.no_response_title),getString(R.string.no_response_message));		
			}

		} catch (Exception e) {

			displayAlertDialog("","Try update again");    

		}

	}


	private class PredictionsAsyncHandler extends
			AsyncTask<String, Void, ArrayList<Prediction>> {
			/**
			 * Created in onPreExecute; onDestroy reaches into it directly to dismiss it.
			 */
			private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getString(R.string.getting_data));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();

		}

		@Override
		protected ArrayList<Prediction> doInBackground(String... args) {
			// Runs off the main thread with the activity's configuration; a null result reaches
			// displayData and triggers the no-response dialog.
			return XMLParser.getPredictions(MainActivity.this.configuration);
		}

		@Override
		protected void onPostExecute(ArrayList<Prediction> predictionsData) {
			// Tested against the already incremented counter, so an interstitial can show on loads
			// 3, 6, 9…, and only if Appodeal reports one ready.
			if ((predictionsCalls%3==0)&&(Appodeal.isLoaded(Appodeal.INTERSTITIAL))){
				Appodeal.show(MainActivity.this, Appodeal.INTERSTITIAL);

			}
			// The dialog closes before the list is rebuilt and the refresh spinner is reset.
			pDialog.dismiss();
			predictions = predictionsData;
			displayData();
			try {
				resetUpdating();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// IronSource is told of each pause here and of each resume in onResume, so its SDK follows
		// the activity lifecycle.
		IronSource.onPause(this);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (predictionsAsyncHandler != null) {
			// A load still running neither dismisses its dialog on a dead window nor draws.
			predictionsAsyncHandler.cancel(true);
			predictionsAsyncHandler.pDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IronSource.onResume(this);
	}
	private void sendScreenImageName() {
	}
}
