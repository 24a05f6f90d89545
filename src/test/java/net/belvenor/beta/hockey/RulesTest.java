/*
 * Checks the rules directly: Player's saved form and point gain, then Hockey's win, game, gain and
 * surrender checks. The hockey helper only runs create(), so each test sets scores and match
 * counts in the fields itself and calls the rule method.
 */
package net.belvenor.beta.hockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the player's saved form and points, and a match's scoring. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void playerStringFormReadsBothVersionsAndKeepsTheSpeed() {
		// A version 1 string has five fields; the fields it lacks get ball speed 20 and best-of 1.
		Player old = Player.deserialize("1#-#Bob#-#10#-#2#-#1");
		assertEquals("Bob", old.nick);
		assertEquals(10, old.pts);
		assertEquals(2, old.totalMatch);
		assertEquals(1, old.wonMatch);
		assertEquals(20f, old.ballSpeed, 0);
		assertEquals(1, old.bestOf);

		Player p = Player.deserialize("2#-#Ann#-#120#-#7#-#4#-#8.0#-#2#-#6");
		assertEquals(8f, p.ballSpeed, 0);
		assertEquals(2, p.bestOf);
		assertEquals(6, p.winPts);
		// A version 2 string comes back unchanged from toString, so loading and saving round-trip.
		assertEquals("2#-#Ann#-#120#-#7#-#4#-#8.0#-#2#-#6", p.toString());
		p.ballSpeed = 35;
		assertEquals(35f, Player.deserialize(p.toString()).ballSpeed, 0);
	}

	@Test
	public void gainIsCappedAtAThousand() {
		Player p = Player.makeGuest("g");
		p.pts = 980;
		// 980 + 50 is capped at 1000, lastGainPts records the 20 actually added, and the points
		// before the gain are kept.
		p.gain(50);
		assertEquals(1000, p.pts);
		assertEquals(20, p.lastGainPts);
		assertEquals(980, p.getBeforePts());
		// There is no lower cap: 1000 - 1200 gives -200.
		p.gain(-1200);
		assertEquals(-200, p.pts);
	}

	private Hockey hockey(int cpuLevel, int winPts, int bestOf) {
		HockeyApplication app = (HockeyApplication) RuntimeEnvironment.getApplication();
		Player player = Player.makeGuest("g");
		player.pts = 100;
		app.setThePlayer(player);
		Intent intent = new Intent().putExtra("cpuLevel", cpuLevel).putExtra("winPts", winPts).putExtra("bestOf", bestOf);
		// The activity is created but not resumed.
		return Robolectric.buildActivity(Hockey.class, intent).create().get();
	}

	@Test
	public void checkWinCountsAMatchForWhoeverReachedTheWinningPoints() {
		// cpu level 300, 5 points to win, two matches needed.
		Hockey h = hockey(300, 5, 2);
		h.redPts = 4;
		h.bluePts = 4;
		assertFalse(h.checkWin());
		h.redPts = 5;
		// 4 to 4 is no match; at 5 red's match count rises.
		assertTrue(h.checkWin());
		assertEquals(1, h.redMatch);
		h.redPts = 0;
		h.bluePts = 5;
		assertTrue(h.checkWin());
		assertEquals(1, h.blueMatch);
	}

	@Test
	public void checkGameEndsOnEnoughMatchesAndScoresWinOrLoss() {
		Hockey h = hockey(300, 5, 2);
		h.blueMatch = 1;
		assertFalse(h.checkGame());
		h.blueMatch = 2;
		h.totalBluePts = 10;
		h.totalRedPts = 4;
		assertTrue(h.checkGame());
		Player p = h.getApp().getThePlayer();
		assertEquals(Player.LAST_WIN, p.lastResult);
		assertEquals(1, p.totalMatch);
		assertEquals(1, p.wonMatch);
		// guadagna takes blue's points, red's points, the player's points, cpu level, points to
		// win and best-of; the gain is that value cut to an int.
		assertEquals((int) h.guadagna(10, 4, 100, 300, 5, 2), p.lastGainPts);

		h = hockey(25, 5, 1);
		h.blueMatch = 1;
		assertTrue(h.checkGame());
		p = h.getApp().getThePlayer();
		// Against a level 25 opponent the gain is minWinGain, which here takes the player from 100
		// to 101.
		assertEquals(h.minWinGain(), p.lastGainPts);
		assertEquals(101, p.pts);

		h = hockey(300, 5, 1);
		h.redMatch = 1;
		assertTrue(h.checkGame());
		p = h.getApp().getThePlayer();
		assertEquals(Player.LAST_LOST, p.lastResult);
		assertEquals(1, p.totalMatch);
		assertEquals(0, p.wonMatch);
		// A loss counts the match but leaves the points at 100.
		assertEquals(100, p.pts);
	}

	@Test
	public void guadagnaSplitsTheLevelGapOverTheMatch() {
		Hockey h = hockey(25, 15, 1);
		// 15 to 7 against level 25 at 5 points gives about 0.84; best-of 3 and 9 give the same
		// value, and a player at 500 gets a negative one.
		assertEquals(0.84f, h.guadagna(15, 7, 5, 25, 15, 1), 0.01f);
		assertEquals(h.guadagna(15, 7, 5, 25, 15, 3), h.guadagna(15, 7, 5, 25, 15, 9), 0);
		assertTrue(h.guadagna(15, 7, 500, 25, 15, 1) < 0);
	}

	@Test
	public void checkSurrenderWhenRedLeadsOrBothAreAtMatchPoint() {
		Hockey h = hockey(300, 15, 1);
		h.redPts = 3;
		h.bluePts = 2;
		// Red ahead 3 to 2 counts as a surrender, but not once blue has won a match.
		assertTrue(h.checkSurrender());
		h.blueMatch = 1;
		assertFalse(h.checkSurrender());
		h.blueMatch = 0;
		h.redPts = 14;
		h.bluePts = 14;
		// 14 to 14 with 15 to win is match point for both and counts; 13 to 13 does not.
		assertTrue(h.checkSurrender());
		h.redPts = 13;
		h.bluePts = 13;
		assertFalse(h.checkSurrender());
	}
}
