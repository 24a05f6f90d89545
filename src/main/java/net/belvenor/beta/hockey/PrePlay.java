/*
 * Runs the pre-match screen: it loads the current player's match settings (points to win, best-of
 * and ball speed) into fields, shows them on three seek bars, and works out a random opponent
 * level from the player's points. If there is no player, the screen closes. play() writes the
 * chosen settings back to the player and starts Hockey for a result. onActivityResult saves the
 * players after an OK result or clears the last result otherwise, then picks a new opponent and
 * redraws. Ads are loaded on each resume and disabled on pause.
 */
package net.belvenor.beta.hockey;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

@SuppressWarnings("unused")
public class PrePlay extends Activity implements AdListener
{
	// Ads
    AdView adView;
    
    // Constants
	public final static int MIN_PTSTOWIN = 5;
	public final static int MIN_BESTOF = 1;
	public final static float MIN_BSPEED = 20F;
    public final static boolean debug = false;
	
    // General
    public final static int REQUEST_HOCKEY = 10;
    /**
     * The fields hold real setting values, while each seek bar holds the value minus its MIN_
     * constant.
     */
    int parPtsToWin=MIN_PTSTOWIN, parBestOf=MIN_BESTOF;
    float parBSpeed=MIN_BSPEED;
    /**
     * Set by calcOpponentLevel, shown by displayData and passed to Hockey by play, so the shown
     * level is the one played.
     */
    public int opponentLevel = 0;
    
    // Layout
	TextView result; // last result
	TextView ptGain;
	TextView ptBefore;
	TextView ptAfter;
	TextView opponent;
	SeekBar ptsToWin;
	SeekBar bestOf;
	SeekBar bSpeed;
	TextView dispBSpeed;
	TextView dispBestOf;
	TextView dispPtsToWin;

    @Override
    protected void onCreate(Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    	// Initialize Layout
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);			// Hide Title bar
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Force portrait
    	setContentView(R.layout.preplay);
    	
    	// Ads
        adView = (AdView)this.findViewById(R.id.ad1);
    	
        // Set listeners
    	ptsToWin = (SeekBar)findViewById(R.id.ptsToWin);
    	bestOf = (SeekBar)findViewById(R.id.bestOf);
    	bSpeed = (SeekBar)findViewById(R.id.bSpeed);
    	
    	ptsToWin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Progress 0 gives 5 points to win, and progress 3 gives 8.
				parPtsToWin = seekBar.getProgress() + MIN_PTSTOWIN;
				dispPtsToWin.setText(String.valueOf(parPtsToWin));
			}
		});
    	bestOf.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				parBestOf = seekBar.getProgress() + MIN_BESTOF;
				// Shows an odd count, not the stored value: parBestOf 1 shows 1, 2 shows 3 and 3
				// shows 5.
				dispBestOf.setText(String.valueOf((parBestOf - 1) * 2 + 1));
			}
		});
    	bSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Progress 30 gives speed 50; the label shows it cut to an int.
				parBSpeed = MIN_BSPEED + seekBar.getProgress(); 
				dispBSpeed.setText(String.valueOf((int)parBSpeed));
			}
		});
    	
    	// Initialize components
    	result = (TextView)findViewById(R.id.result);
    	ptGain = (TextView)findViewById(R.id.ptGain);
    	ptBefore = (TextView)findViewById(R.id.ptBefore);
    	ptAfter = (TextView)findViewById(R.id.ptAfter);
    	opponent = (TextView)findViewById(R.id.opponent);
    	dispBSpeed = (TextView)findViewById(R.id.dispBSpeed);
    	dispBestOf = (TextView)findViewById(R.id.dispBestOf);
    	dispPtsToWin = (TextView)findViewById(R.id.dispPtsToWin);
    	
    	// If there isn't a valid player (can't get pts for comparisons..) 
    	// this screen is not processed
    	if(getApp().thePlayer == null)
    	{
    		// finish() only asks for the close and onCreate carries on, so the else branch keeps
    		// the null player away from the lines below.
    		finish();
    	}
    	else
    	{
    		// get parameters previously selected from player (or app base)
        	parPtsToWin = getApp().getThePlayer().winPts;
        	parBestOf = getApp().getThePlayer().bestOf;
        	parBSpeed = getApp().getThePlayer().ballSpeed;
        	
	    	// Calc opponent level (based on current level)
	    	calcOpponentLevel();
	    	
	    	// Display data
	    	displayData();
    	}
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        // adView is null if the layout has no ad1 view, so both ad methods check it first.
        if(adView != null) 
        { 
            adView.setEnabled(true);
            // A fresh AdRequest is sent on every resume, not only the first.
            adView.loadAd(new AdRequest());
        }
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        if(adView != null) 
        { 
            adView.setEnabled(false);
        }
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);

    	// Results for other request codes are only passed to super.
    	if(requestCode == REQUEST_HOCKEY)
    	{
    		if(resultCode == Activity.RESULT_OK)
        	{
    		// save players
    		Player.savePlayers();
        	}
        	else
        	{
	    		if(data != null)
	    		{
	    			// When avoidError is true the screen closes, but finish() does not return, so
	    			// the reset and redraw below still run.
	    			boolean canc = data.getBooleanExtra("avoidError", false);
	    			if(canc)
	    				this.finish();
	    		}
        		// Resetting lastResult to LAST_NONE makes getLast fall through to the no-match
        		// text.
        		getApp().getThePlayer().lastGainPts = 0;
        		getApp().getThePlayer().lastResult = Player.LAST_NONE;
        	}
    		
    		// Calc new opponent level
        	calcOpponentLevel();
    	
    		// reinit
        	displayData();
    	}
    }
    
    public int minWinGain()
    {
    	if(getApp().getThePlayer().pts >600)
    	{}
    	// Gives 1 for every player; the points check leaves the result unchanged.
    	return 1;
    }
    
    public HockeyApplication getApp()
    {
    	// The cast only works if the app's Application class is HockeyApplication.
    	return (HockeyApplication)getApplicationContext();
    }
    
    // Should calc BEFORE going to hockey :P
    public void calcOpponentLevel()
    {
    	// With no player, opponentLevel keeps its last value.
    	if(getApp().getThePlayer() != null)
    	{
	    	int base = getApp().getThePlayer().pts;
	    	if(base < 600)
	    	{
		    	// A new Random on each call gives a new opponent after every match. For example,
		    	// 300 points gives nextInt(70), so the level is 320 to 389 before clamping.
		    	Random r = new Random();
		    	opponentLevel = base + 20 + r.nextInt(100 - getApp().getThePlayer().pts/10);
		    	// The level is clamped to the CPU's range, 25..1000.
		    	opponentLevel = Math.max(ControllerSprite.MIN_LEVEL, opponentLevel);
		    	opponentLevel = Math.min(ControllerSprite.MAX_LEVEL, opponentLevel);
	    	}
	    	else
	    	{
	    		Random r = new Random();
		    	// From 600 points the level is base + [0, 105 - pts/10), but at least base. For
		    	// example, 700 points gives a level of 700 to 734.
		    	opponentLevel = r.nextInt(Math.max(1, 100 - getApp().getThePlayer().pts/10 + 5)) + base;
		    	opponentLevel = Math.max(ControllerSprite.MIN_LEVEL, opponentLevel);
		    	opponentLevel = Math.min(ControllerSprite.MAX_LEVEL, opponentLevel);
	    	}
    	}
    }
    
    public void play(View v)
    {
    	// play
    		Intent i = new Intent(PrePlay.this, Hockey.class);
    		// The settings are stored on the player first, so onCreate shows them again next time.
    		// They are only written to storage by savePlayers after an OK result.
    		getApp().getThePlayer().winPts = parPtsToWin;
    		getApp().getThePlayer().bestOf = parBestOf;
    		getApp().getThePlayer().ballSpeed = parBSpeed;
    		i.putExtra("cpuLevel", opponentLevel);
    		i.putExtra("ballSpeed", parBSpeed);
    		i.putExtra("winPts", parPtsToWin);
    		i.putExtra("bestOf", parBestOf);
    		startActivityForResult(i, REQUEST_HOCKEY);
    }
    
    /**
     * Needs a non-null player. The setProgress calls can fire the seek bar listeners, which work
     * out the same values again from the progress.
     */
    public void displayData()
    {
    	// Results
		result.setText(getLast());
		ptGain.setText(String.valueOf(getApp().getThePlayer().lastGainPts));
		ptBefore.setText(String.valueOf(getApp().getThePlayer().getBeforePts()));
		ptAfter.setText(String.valueOf(getApp().getThePlayer().pts));
		opponent.setText(String.valueOf(opponentLevel));
		
    	// This is the inverse of the listeners: a value of 20 for ball speed gives progress 0.
    	bSpeed.setProgress((int)(parBSpeed - MIN_BSPEED));
    	bestOf.setProgress(parBestOf-MIN_BESTOF);
    	ptsToWin.setProgress(parPtsToWin-MIN_PTSTOWIN);
    	
    	dispBSpeed.setText(String.valueOf((int)parBSpeed));
    	// Uses the same odd-count formula as the bestOf listener, so the label stays in step.
    	dispBestOf.setText(String.valueOf((parBestOf - 1) * 2 + 1));
    	dispPtsToWin.setText(String.valueOf(parPtsToWin));
    }
    
	/**
	 * Turns the player's lastResult code into the text of a string resource.
	 */
	public String getLast()
	{
		String last;
		// Any other value, including LAST_NONE, shows the no-match text.
		switch (getApp().getThePlayer().lastResult)
		{
			case Player.LAST_WIN:
				last = getString(R.string.ppWin);
			break;
			case Player.LAST_LOST:
				last = getString(R.string.ppLost);
			break;
			case Player.LAST_SURRENDER:
				last = getString(R.string.ppSurrendered);
			break;
			default:
				last = getString(R.string.ppNoMatch);
			break;
		}
    	return last;
	}

    //
	// Overridden methods
	//
    
	@Override
	public void onDismissScreen(Ad ad) {
	}

	/**
	 * Every AdListener callback has an empty body, so ad events change nothing on this screen.
	 */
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
