/*
 * Keeps the current player and two mode flags on the application object, so every activity reads
 * and changes the same values.
 */
package net.belvenor.beta.hockey;

import android.app.Application;
import android.widget.Toast;

public class HockeyApplication extends Application {

	public boolean testController = false, multiplayer = false;
	public Player thePlayer;
	
	public void setThePlayer(Player player){
		this.thePlayer = player;
	}
	
	/**
	 * Returns a player in every branch: the first guest in Player's map, or else a new temporary
	 * guest that is stored, saved and announced in a toast; Player.initPlayers must have run
	 * first, since addPlayer writes into its map.
	 */
	public Player getThePlayer(){
		if(thePlayer == null)
			thePlayer = Player.getGuest();
		if(thePlayer==null){
			Player p = Player.makeGuest(getString(R.string.tmpPlayer));
			Player.addPlayer(p);
			Toast.makeText(this, getString(R.string.tmpPlayerMsg), Toast.LENGTH_LONG).show();
			thePlayer = p;
		}
		return thePlayer;
	}
}
