/*
 * Main menu activity. onCreate loads the player map from private preferences, sets the guest as
 * the current player and shows its stats. Buttons open the player manager, help and pre-play
 * screens. onActivityResult applies the player manager's SAVE, SELECT or DELETE extra, checked in
 * that order, then refreshes the stats. The options menu switches the test controller flag on the
 * application object, and the banner ad loads on resume and is disabled on pause.
 */
package net.belvenor.beta.hockey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Main extends Activity implements AdListener
{
	public static final String PREFS_NAME = "DroidHockeyPlayers";
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on REQUEST_PLAYER.
	 */
	public static final int REQUEST_PLAYER = 1, REQUEST_PREPLAY = 2, REQUEST_HOCKEY = 10;
	public static final boolean debug = false;
	AdView adView;
	
	TextView match;
	TextView won;
	TextView pts;
	TextView player;
	public String guest;
	SeekBar bSpeed, aiSpeed, aiSmart;
	
	public HockeyApplication getApp(){
		return (HockeyApplication)getApplicationContext();
	}
	
	private SharedPreferences getPreferencesObject() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_a);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		guest = getString(R.string.guest);
		String guestMid = getString(R.string.mid_guest);
		
		// Players must be loaded before getPlayer runs, because getPlayer reads the static map
		// that initPlayers builds.
		Player.initPlayers(guest, guestMid, getPreferencesObject());
		getApp().setThePlayer(Player.getPlayer(guest));
		
		player = ((TextView) findViewById(R.id.player));
		pts = ((TextView) findViewById(R.id.pts));
		match = ((TextView) findViewById(R.id.match));
		won = ((TextView) findViewById(R.id.won));
		
		updatePlayerAtScreen();

		adView = (AdView)findViewById(R.id.ad1);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		if(adView!=null){
			adView.setEnabled(true);
			// A new ad request is made on every resume.
			adView.loadAd(new AdRequest());
		}
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		if(adView!=null){
			adView.setEnabled(false);
		}
	}

	public void change(View view){
		Intent intent = new Intent(this, PlayerManager.class);
		startActivityForResult(intent, REQUEST_PLAYER);
	}
	
	public void help(View view){
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}
	
	public void play(View view)
	{Intent intent = new Intent(this, PrePlay.class);
	startActivityForResult(intent, REQUEST_PREPLAY);
	}

	/**
	 * Starts the game directly, skipping PrePlay, with fixed settings sent as intent extras.
	 */
	public void play_old(View view)
	{
		Intent intent = new Intent(this, Hockey.class);

		int cpuLevel = 50;
		float ballSpeed = 40;
		int winPts = 5;
		int bestOf = 1;
		
		intent.putExtra("cpuLevel", cpuLevel);
		intent.putExtra("ballSpeed", ballSpeed);
		intent.putExtra("winPts", winPts);
		intent.putExtra("bestOf", bestOf);
		startActivityForResult(intent, REQUEST_HOCKEY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first non-empty extra of SAVE, SELECT and DELETE is applied; an empty string
		// counts as absent.
		if(resultCode==RESULT_OK && requestCode==REQUEST_PLAYER){
			String save = null, select = null, delete = null;
			save = data.getStringExtra("SAVE");
			select = data.getStringExtra("SELECT");
			delete = data.getStringExtra("DELETE");
			
			if(save!=null && save.length()>0){
				Player.addPlayer(save);
				getApp().setThePlayer(Player.getPlayer(save));
				updatePlayerAtScreen();
			}else if(select!=null && select.length()>0){
				getApp().setThePlayer(Player.getPlayer(select));
				updatePlayerAtScreen();
			}else if(delete!=null && delete.length()>0){
				// Removing from the shared map and then saving rewrites the stored slots without
				// the deleted player.
				Player.getPlayers().remove(delete);
				Player.savePlayers();
				// A deleted current player falls back through getThePlayer below.
				if(delete.equals(getApp().getThePlayer().nick))
					getApp().setThePlayer(null);
			}
		}
		// Runs for every result, including cancelled ones and other request codes.
		updatePlayerAtScreen();
	}
	
	/**
	 * Shows nick, points, matches played and matches won of the current player; after a delete,
	 * getThePlayer supplies the first guest in nick order.
	 */
	public void updatePlayerAtScreen(){
		if (getApp().getThePlayer() == null) {
			getApp().setThePlayer(Player.getPlayer(guest));
		}
		if(getApp().getThePlayer() !=null){
			player.setText(getApp().getThePlayer().nick);
			pts.setText(String.valueOf(getApp().getThePlayer().pts));
			match.setText(String.valueOf(getApp().getThePlayer().totalMatch));
			won.setText(String.valueOf(getApp().getThePlayer().wonMatch));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.standardpad:
	    	Toast.makeText(this, getString(R.string.toastPadStandard), Toast.LENGTH_LONG).show();
	    	getApp().testController = false;
	        break;
	    case R.id.testpad:
	    	Toast.makeText(this, getString(R.string.toastPadTest), Toast.LENGTH_LONG).show();
	    	getApp().testController = true;
	        break;
	    case R.id.about:
	    	// The about case has no break, so it falls into the empty default; every path returns
	    	// true.
	    	Dialog dialog = new Dialog(Main.this);
            dialog.setTitle("About");
            dialog.setContentView(R.layout.about);
            dialog.show();
	    default:
	    }
	    return true;
	}

	/**
	 * AdListener callbacks are implemented with empty bodies.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}

}
