/*
 * Opens PrePlay the way Main's play button does and checks the defaults it shows, how each SeekBar
 * step maps to a setting, the extras sent to Hockey and the opponent level's range. The worked
 * mappings: points-to-win step 3 gives 8 (step plus 5), best-of step 2 shows 5 and sends 3, and
 * ball-speed step 15 gives 35 (step plus 20).
 */
package net.belvenor.beta.hockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PrePlay as Main's play button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrePlayTest {
	private PrePlay openPrePlay() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		MainTest.click(main, R.string.mainPlay);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(PrePlay.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PrePlay.class, intent).setup().get();
	}

	@Test
	public void setupShowsThePlayerAndPlaySendsTheChosenSettings() {
		PrePlay prePlay = openPrePlay();
		// Before any match PrePlay shows no result and zero points everywhere.
		assertEquals(prePlay.getString(R.string.ppNoMatch), MainTest.text(prePlay, R.id.result));
		assertEquals("0", MainTest.text(prePlay, R.id.ptGain));
		assertEquals("0", MainTest.text(prePlay, R.id.ptBefore));
		assertEquals("0", MainTest.text(prePlay, R.id.ptAfter));
		assertEquals(String.valueOf(prePlay.opponentLevel), MainTest.text(prePlay, R.id.opponent));
		assertEquals("20", MainTest.text(prePlay, R.id.dispBSpeed));
		assertEquals("1", MainTest.text(prePlay, R.id.dispBestOf));
		assertEquals("5", MainTest.text(prePlay, R.id.dispPtsToWin));

		((SeekBar) prePlay.findViewById(R.id.ptsToWin)).setProgress(3);
		((SeekBar) prePlay.findViewById(R.id.bestOf)).setProgress(2);
		((SeekBar) prePlay.findViewById(R.id.bSpeed)).setProgress(15);
		assertEquals("8", MainTest.text(prePlay, R.id.dispPtsToWin));
		assertEquals("5", MainTest.text(prePlay, R.id.dispBestOf));
		assertEquals("35", MainTest.text(prePlay, R.id.dispBSpeed));

		MainTest.click(prePlay, R.string.play);
		Intent match = shadowOf(prePlay).getNextStartedActivityForResult().intent;
		assertEquals(Hockey.class.getName(), match.getComponent().getClassName());
		assertEquals(prePlay.opponentLevel, match.getIntExtra("cpuLevel", -1));
		assertEquals(35f, match.getFloatExtra("ballSpeed", -1), 0);
		assertEquals(8, match.getIntExtra("winPts", -1));
		assertEquals(3, match.getIntExtra("bestOf", -1));
		// The chosen settings are also stored on the current player, which then saves them.
		Player player = prePlay.getApp().getThePlayer();
		assertEquals(8, player.winPts);
		assertEquals(3, player.bestOf);
		assertEquals(35f, player.ballSpeed, 0);
	}

	@Test
	public void opponentLevelStaysInItsRange() {
		PrePlay prePlay = openPrePlay();
		Player player = prePlay.getApp().getThePlayer();
		// Each row holds the player's points, then the lowest and highest level allowed: 0 points
		// gives 25 to 119, 1000 or more gives exactly 1000.
		int[][] ranges = { { 0, 25, 119 }, { 300, 320, 389 }, { 700, 700, 734 }, { 1000, 1000, 1000 }, { 1100, 1000, 1000 } };
		for (int[] range : ranges) {
			player.pts = range[0];
			// calcOpponentLevel is called 200 times for each point value, and every result must
			// fall in the range.
			for (int i = 0; i < 200; i++) {
				prePlay.calcOpponentLevel();
				assertTrue(range[0] + ": " + prePlay.opponentLevel, prePlay.opponentLevel >= range[1] && prePlay.opponentLevel <= range[2]);
			}
		}
	}
}
