/*
 * Player profiles and a static registry of them. initPlayers builds a map sorted by nick with
 * guest entries under the two given names, adds profiles read from preferences, and keeps the
 * preferences that savePlayers writes back. A profile is stored as one string of fields joined by
 * separator and led by a format version, and only non-guest players are written. Every addPlayer
 * variant replaces any entry with the same nick and saves at once.
 */
package net.belvenor.beta.hockey;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The most basic class of Hockey for Android
 * A player is a object that store everything about
 * a player of Hockey: his match win rate, 
 * his play settings, his name. 
 */
public class Player{
	/**
	 * Written first by toString; fromString reads fields 1 to 4 for version 1, and fields 5 to 7
	 * as well for version 2 or higher.
	 */
	public static final int version = 2;
	public static final int LAST_NONE = 0, LAST_WIN = 1, LAST_LOST = 2, LAST_SURRENDER = 3;
	private static SortedMap<String, Player> players;
	private static SharedPreferences prefs;
	/**
	 * Field delimiter of the stored form; String.split reads it as a regular expression.
	 */
	public static final String separator = "#-#";
	
	public String nick;
	public boolean isGuest = false;
	public int pts = 0;
	public int lastGainPts = 0;
	public int totalMatch = 0;
	public int wonMatch = 0;
	
	public float ballSpeed = 20;
	public int winPts = 5;
	public int bestOf = 1;
	
	//It start as LAST_NONE
	public int lastResult = LAST_NONE;
	
	private Player(){		
	}
	
	/**
	 * Points before the last gain, following the capped values that gain leaves.
	 */
	public int getBeforePts(){
		return pts - lastGainPts;
	}
	
	public static Player deserialize(String serial){
		Player temp = new Player();
		temp.fromString(serial);
		return temp;
	}
	
	public static Player makeGuest(String nick){
		Player rv = new Player();
		rv.isGuest = true;
		rv.nick = nick;
		return rv;
	}
	
	/**
	 * A version below 1 leaves every field at its default, and isGuest always stays false; a bad
	 * number throws NumberFormatException.
	 */
	public void fromString(String serialized){
		String[] tokens = serialized.split(separator);
		int ver = Integer.valueOf(tokens[0]);
		if(ver>=1){
			nick = tokens[1];
			pts = scanInt(tokens[2]);
			totalMatch = scanInt(tokens[3]);
			wonMatch = scanInt(tokens[4]);
		}
		if(ver>=2){
			ballSpeed = scanFloat(tokens[5]);
			bestOf = scanInt(tokens[6]);
			winPts = scanInt(tokens[7]);
		}

	}
	
	@Override
	public String toString(){
		String rv = "";
		rv +=version;
		rv +=separator+nick;		
		rv +=separator+pts;		
		rv +=separator+totalMatch;		
		rv +=separator+wonMatch;
		rv +=separator+ballSpeed;		
		rv +=separator+bestOf;
		rv +=separator+winPts;
		return rv;
	}
	
	public float scanFloat(String string){
		return Float.valueOf(string);
	}
	public int scanInt(String string){
		return Integer.valueOf(string);
	}
	public boolean scanBool(String string){
		return Boolean.parseBoolean(string);
	}
		
	public static SortedMap<String, Player> getPlayers(){
		return players;
	}

	public static void initPlayers(String guest, String guestMid, SharedPreferences prefs){
		players = new TreeMap<String, Player>();
		
		Player g = makeGuest(guest);
		players.put(g.nick, g);
		g = makeGuest(guestMid);
		// The second guest starts at 400 points.
		g.pts = 400;
		players.put(g.nick, g);
		
		String s;
		int savedCount = prefs.getInt("savedCount", 0);
		// Empty slots are skipped, and a saved nick equal to a guest name replaces that guest in
		// the map.
		for(int i=0; i< savedCount; i++){
			s = prefs.getString("player_" + String.valueOf(i), "");
			if(s.equals(""))
				continue;
			Player p = deserialize(s);
			if(p!=null)
				players.put(p.nick, p);
		}
		// Preferences are stored only after loading, so savePlayers does nothing before
		// initPlayers has run.
		Player.prefs = prefs;
	}
	
	public static void savePlayers(){
		if(prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			// Non-guest players go to consecutive slots from player_0, in nick order.
			int i=0; 
			Iterator<Player> iter = Player.getPlayers().values().iterator();
			while(iter.hasNext()){
				Player p = iter.next();
				if(!p.isGuest){
					String s = p.toString();
					editor.putString("player_" + String.valueOf(i), s);
					i++;
				}				
			}
			// savedCount is the number of players written, so initPlayers reads no stale slot.
			editor.putInt("savedCount", i);
			editor.commit();
		}
	}

	/**
	 * Returns the first guest in nick order, or null before initPlayers or when no guest is left.
	 */
	public static Player getGuest(){
		if(players!=null){
			Iterator<Player> iter = Player.getPlayers().values().iterator();
			while(iter.hasNext()){
				Player p = iter.next();
				if(p.isGuest)
					return p;
			}
		}
		return null;
	}
	
	/**
	 * Returns null for an unknown name; players must already be initialised.
	 */
	public static Player getPlayer(String name){
		return players.containsKey(name)? players.get(name) : null;
	}
	
	public static void addPlayer(String name, int points){
		Player p = new Player();
		p.nick = name;
		p.pts = points;
		players.put(p.nick, p);
		savePlayers();
	}
	
	public static void addPlayer(String name, int points, int played, int won){
		Player p = new Player();
		p.nick = name;
		p.pts = points;
		p.totalMatch = played;
		p.wonMatch = won;
		players.put(p.nick, p);
		savePlayers();
	}
	
	public static void addPlayer(String name){
		Player p = new Player();
		p.nick = name;
		players.put(p.nick, p);
		savePlayers();
	}
	
	public static void addPlayer(Player p){
		players.put(p.nick, p);
		savePlayers();
	}

	/**
	 * Caps pts at 1000 and trims lastGainPts by the excess: from 990, a gain of 30 gives pts 1000
	 * and lastGainPts 10, so getBeforePts returns 990.
	 */
	public void gain(int gained) {
		pts+=gained;
		lastGainPts = gained;
		if(pts>1000){
			lastGainPts -= (pts-1000);
			pts = 1000;			
		}
		
	}
}
