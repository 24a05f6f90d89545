/*
 * Plays whole matches through Robolectric. Main's play button opens PrePlay, PrePlay's next button
 * starts Hockey, and Hockey's result is handed back to PrePlay, so main, prePlay and matchIntent
 * must be set in that order by startMain and startMatch. Game time moves only when idle advances
 * the main Looper, which is where the Engine in this document schedules its ticks. The helpers
 * find the paddles and the disk among the physics world's connectors, move the disk directly, and
 * send touches given in scene pixels.
 */
package net.belvenor.beta.hockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.time.Duration;

import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A match as the app runs it: Main, PrePlay's play button, then Hockey on the engine. */
@RunWith(RobolectricTestRunner.class)
public class HockeyTest {
	private final HockeyApplication app = (HockeyApplication) RuntimeEnvironment.getApplication();
	private Main main;
	private PrePlay prePlay;
	private Intent matchIntent;

	/**
	 * Runs every main-Looper task that falls due within the given time, including the engine's 33
	 * ms ticks; idle(100), for example, lets about three ticks run.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void startMain() {
		// setup() takes Main through create, start, resume and visible, so its buttons can be
		// clicked.
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Main's play button, then PrePlay with the given best-of progress, then its play button. */
	private Hockey startMatch(int bestOfProgress) {
		// Needs startMain first; with main still null the click throws.
		MainTest.click(main, R.string.mainPlay);
		// PrePlay is built from the intent Main started for a result, so it sees exactly what Main
		// sent.
		prePlay = Robolectric.buildActivity(PrePlay.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((SeekBar) prePlay.findViewById(R.id.bestOf)).setProgress(bestOfProgress);
		prePlay.findViewById(R.id.next).performClick();
		// Kept so that backToPrePlay can answer this same request.
		matchIntent = shadowOf(prePlay).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Hockey.class, matchIntent).setup().get();
	}

	/**
	 * Returns the ControllerSprite connected under the given name and throws AssertionError naming
	 * it if none is found, so a missing paddle fails the test instead of returning null.
	 */
	private static ControllerSprite paddle(Hockey hockey, String name) {
		for (PhysicsConnector connector : hockey.mPhysicsWorld.getPhysicsConnectorManager()) {
			if (connector.getShape() instanceof ControllerSprite && name.equals(((ControllerSprite) connector.getShape()).name)) {
				return (ControllerSprite) connector.getShape();
			}
		}
		throw new AssertionError(name);
	}

	private static Body disk(Hockey hockey) {
		for (PhysicsConnector connector : hockey.mPhysicsWorld.getPhysicsConnectorManager()) {
			// The disk is recognised by its body's user data "D", not by its shape.
			if ("D".equals(connector.getBody().getUserData())) {
				return connector.getBody();
			}
		}
		throw new AssertionError("disk");
	}

	/** Sends the disk past the top edge (blue scores) or the bottom edge (red scores). */
	private static void shoot(Hockey hockey, boolean intoRedGoal) {
		// The disk goes three disk sizes beyond an edge so that it is fully out: above 0 for the
		// red goal, below CAMERA_HEIGHT for the blue one.
		float y = intoRedGoal ? -3 * hockey.DISK_SIZE : hockey.CAMERA_HEIGHT + 3 * hockey.DISK_SIZE;
		// Scene pixels are divided by 32 to get physics-world units, the same scale the AI test
		// uses; x is the middle of the field and the rotation is reset to 0.
		disk(hockey).setTransform(new Vector2(hockey.CAMERA_WIDTH / 2f / 32, y / 32), 0);
		// The game only sees the goal once some engine ticks have run.
		idle(100);
	}

	/** A finger on the game's view, at a point given in scene pixels. */
	private static void touch(Hockey hockey, int action, float x, float y) {
		// The first child of the content frame is the view the game draws on and takes touches
		// from.
		View view = ((ViewGroup) hockey.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// The point is divided by xRapp and yRapp before it is sent as a view coordinate;
		// Engine.onTouchEvent scales view coordinates back to camera coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x / hockey.xRapp, y / hockey.yRapp, 0));
		idle(50);
	}

	private void backToPrePlay(Hockey hockey) {
		// Replays what the system does when Hockey finishes: PrePlay gets Hockey's result code and
		// intent as the answer to matchIntent.
		shadowOf(prePlay).receiveResult(matchIntent, shadowOf(hockey).getResultCode(), shadowOf(hockey).getResultIntent());
	}

	@Test
	public void matchAgainstTheComputerIsPlayedToItsEndAndSaved() {
		startMain();
		// Ann starts with 120 points, 7 matches played and 4 won; the saved string checked at the
		// end depends on these.
		Player.addPlayer("Ann", 120, 7, 4);
		app.setThePlayer(Player.getPlayer("Ann"));
		Hockey hockey = startMatch(1);
		assertEquals(main.getString(R.string.toastStart), ShadowToast.getTextOfLatestToast());
		ControllerSprite red = paddle(hockey, "Red");
		ControllerSprite blue = paddle(hockey, "Blue");
		float redY = red.getY();
		// 4100 ms is long enough for the start toast to end and play to begin.
		idle(4100);
		assertFalse(hockey.isToast);

		idle(1500);
		// The computer's red paddle must have moved by more than one pixel of its own accord.
		assertNotEquals(redY, red.getY(), 1f);

		float blueX = blue.getX();
		// Pressing 32 px inside the sprite's corner lands on the paddle, then the finger is
		// dragged right.
		touch(hockey, MotionEvent.ACTION_DOWN, blue.getX() + 32, blue.getY() + 32);
		touch(hockey, MotionEvent.ACTION_MOVE, 260, 400);
		idle(1000);
		assertTrue(blue.getX() > blueX + 40);
		touch(hockey, MotionEvent.ACTION_UP, 260, 400);

		Vector2 before = disk(hockey).getPosition().cpy();
		// 3 units per second to the right; after 200 ms the disk must have gone right.
		disk(hockey).setLinearVelocity(new Vector2(3, 0));
		idle(200);
		assertTrue(disk(hockey).getPosition().x > before.x);

		// The log is cleared so that the first Sound line is the goal sound.
		ShadowLog.clear();
		shoot(hockey, true);
		assertEquals("1", hockey.blueText.getText());
		assertTrue(ShadowLog.getLogsForTag("Sound").get(0).msg.startsWith("play snd/goal_0"));
		assertTrue(disk(hockey).getPosition().y > 0);
		// Still three connectors after the goal, the two paddles and the disk, so the goal puts
		// the disk back instead of creating another.
		assertEquals(3, hockey.mPhysicsWorld.getPhysicsConnectorManager().size());

		// Four more goals make five, PrePlay's default points to win, so blue wins the first
		// match.
		for (int goal = 2; goal <= 5; goal++) {
			shoot(hockey, true);
		}
		assertEquals("1", hockey.blueMatchText.getText());
		assertEquals(main.getString(R.string.toastMatch) + " " + main.getString(R.string.blue), ShadowToast.getTextOfLatestToast());
		// After 3100 ms the match score is back to 0; a further 4100 ms lets the next start toast
		// end.
		idle(3100);
		assertEquals("0", hockey.blueText.getText());
		idle(4100);
		for (int goal = 1; goal <= 5; goal++) {
			shoot(hockey, true);
		}
		// Five more goals give blue its second match, and with two needed the game is over.
		assertEquals(main.getString(R.string.toastGame) + " " + main.getString(R.string.blue), ShadowToast.getTextOfLatestToast());
		assertFalse(hockey.isFinishing());
		// The activity finishes only after a 3100 ms wait, not as soon as the game ends.
		idle(3100);
		assertTrue(hockey.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(hockey).getResultCode());
		assertEquals(2, shadowOf(hockey).getResultIntent().getIntExtra("blueMatch", 0));
		assertEquals(10, shadowOf(hockey).getResultIntent().getIntExtra("totalBluePts", 0));

		backToPrePlay(hockey);
		Player ann = Player.getPlayer("Ann");
		assertEquals(prePlay.getString(R.string.ppWin), MainTest.text(prePlay, R.id.result));
		assertTrue(ann.lastGainPts > 0);
		assertEquals(String.valueOf(120 + ann.lastGainPts), MainTest.text(prePlay, R.id.ptAfter));
		String saved = app.getSharedPreferences(Main.PREFS_NAME, Context.MODE_PRIVATE).getString("player_0", "");
		// Version 2, nick, the new points, then 7+1 matches and 4+1 won.
		assertTrue(saved, saved.startsWith("2#-#Ann#-#" + ann.pts + "#-#8#-#5#-#"));
	}

	@Test
	public void backWithRedAheadIsASurrenderOtherwiseACancel() {
		startMain();
		Hockey hockey = startMatch(0);
		idle(4100);
		// Red scores once, so it is ahead when back is pressed.
		shoot(hockey, false);
		assertEquals("1", hockey.redText.getText());
		hockey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hockey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(hockey.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(hockey).getResultCode());
		backToPrePlay(hockey);
		assertEquals(prePlay.getString(R.string.ppSurrendered), MainTest.text(prePlay, R.id.result));
		assertEquals(1, app.getThePlayer().totalMatch);

		// A second match from the same PrePlay, with no goals before back is pressed.
		prePlay.findViewById(R.id.next).performClick();
		matchIntent = shadowOf(prePlay).getNextStartedActivityForResult().intent;
		hockey = Robolectric.buildActivity(Hockey.class, matchIntent).setup().get();
		idle(4100);
		hockey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hockey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(hockey).getResultCode());
		backToPrePlay(hockey);
		assertEquals(prePlay.getString(R.string.ppNoMatch), MainTest.text(prePlay, R.id.result));
		// The cancelled match is not counted: still one match after two starts.
		assertEquals(1, app.getThePlayer().totalMatch);
	}

	@Test
	public void optionsMenuPausesAndResumeUnpausesAfterThreeSeconds() {
		startMain();
		Hockey hockey = startMatch(0);
		idle(4100);
		PauseableFixedStepPhysicsWorld world = (PauseableFixedStepPhysicsWorld) hockey.mPhysicsWorld;
		assertFalse(world.isPaused());
		// Opening the options menu must pause the physics world.
		hockey.openOptionsMenu();
		idle(100);
		assertTrue(world.isPaused());
		disk(hockey).setLinearVelocity(new Vector2(3, 0));
		Vector2 before = disk(hockey).getPosition().cpy();
		idle(500);
		// While paused the disk does not move, even though a velocity was set.
		assertEquals(before, disk(hockey).getPosition());

		shadowOf(hockey).clickMenuItem(R.id.resume);
		assertEquals(hockey.getString(R.string.resuming), ShadowToast.getTextOfLatestToast());
		// Resuming keeps the world paused for about three seconds: still paused at 2900 ms,
		// running by 3100 ms.
		idle(2900);
		assertTrue(world.isPaused());
		idle(200);
		assertFalse(world.isPaused());
		idle(200);
		assertNotEquals(before, disk(hockey).getPosition());
		// Reopening the menu after a resume pauses the world again.
		hockey.closeOptionsMenu();
		hockey.openOptionsMenu();
		idle(100);
		assertTrue(world.isPaused());
	}

	@Test
	public void aiAimsWhereTheMovingDiskWillBeOrFallsBackPastItsHalf() {
		startMain();
		ControllerSprite red = paddle(startMatch(0), "Red");
		// gap is the distance from the red paddle to the disk at (100, 60).
		Vector2 gap = new Vector2(100 - red.getX(), 60 - red.getY());
		// With the disk moving from (90, 50) to (100, 60), that is (10, 10) per update, time is
		// the length of the gap divided by the length of (10, 10) minus the gap.
		float time = gap.len() / new Vector2(10, 10).sub(gap).len();
		red.lastX = 90;
		red.lastY = 50;
		red.update(null, 100, 60);
		// The expected aim is where the disk will be after time more steps of (10, 10), divided by
		// 32 to get world units.
		assertEquals((100 + 10 * time) / 32, red.mjActive.getTarget().x, 0.001f);
		assertEquals((60 + 10 * time) / 32, red.mjActive.getTarget().y, 0.001f);
		// For a disk at y 300 the expected target is the fixed point (160, 43) px, whatever the
		// disk's motion.
		red.update(null, 110, 300);
		assertEquals(160 / 32f, red.mjActive.getTarget().x, 0.001f);
		assertEquals(43 / 32f, red.mjActive.getTarget().y, 0.001f);
	}

	@Test
	public void testPadBuildsMj2Players() {
		startMain();
		// The testpad menu item has to be chosen before the match starts for both paddles to be
		// built as MJ2ControllerSprite.
		shadowOf(main).clickMenuItem(R.id.testpad);
		Hockey hockey = startMatch(0);
		assertTrue(paddle(hockey, "Red") instanceof MJ2ControllerSprite);
		ControllerSprite blue = paddle(hockey, "Blue");
		assertTrue(blue instanceof MJ2ControllerSprite);
		idle(4100);
		float blueX = blue.getX();
		touch(hockey, MotionEvent.ACTION_DOWN, blue.getX() + 32, blue.getY() + 32);
		touch(hockey, MotionEvent.ACTION_MOVE, 260, 400);
		idle(500);
		assertTrue(blue.getX() > blueX + 40);
	}

	private static TextureRegion field(Hockey hockey) throws ReflectiveOperationException {
		// Reads the private background region by reflection, so renaming that field breaks this
		// helper.
		java.lang.reflect.Field field = Hockey.class.getDeclaredField("mBackgroundTextureRegion");
		field.setAccessible(true);
		return (TextureRegion) field.get(hockey);
	}

	@Test
	public void narrowScreenUsesLoResAndSmallAssets() throws ReflectiveOperationException {
		startMain();
		Hockey hockey = startMatch(0);
		assertFalse(hockey.hiRes);
		assertEquals(Hockey.LCAMERA_WIDTH, hockey.CAMERA_WIDTH);
		assertEquals(Hockey.LPLAYER_SIZE, hockey.PLAYER_SIZE);
		assertEquals(320, field(hockey).getWidth());
		assertEquals(480, field(hockey).getHeight());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void wideScreenUsesHiResAndBigAssets() throws ReflectiveOperationException {
		startMain();
		Hockey hockey = startMatch(0);
		assertTrue(hockey.hiRes);
		assertEquals(Hockey.HCAMERA_WIDTH, hockey.CAMERA_WIDTH);
		assertEquals(Hockey.HPLAYER_SIZE, hockey.PLAYER_SIZE);
		assertEquals(480, field(hockey).getWidth());
		assertEquals(800, field(hockey).getHeight());
	}
}
