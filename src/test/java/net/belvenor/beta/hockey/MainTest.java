/*
 * Tests Main and the profile screen through their UI. Profiles are written straight into the
 * shared preferences, as savedCount and player_<i>, before Main starts, and PlayerManager's result
 * is handed back to Main with receiveResult, so each test runs Main, then PlayerManager, then Main
 * again as the system would. click and find are also used by the other test classes. The ad test
 * counts the lines the AdView stub logs, one for each ad request.
 */
package net.belvenor.beta.hockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Main: home screen, profiles, menu, help, and the ads of Main and PrePlay. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final HockeyApplication app = (HockeyApplication) RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file Main reads its profiles from and saves them to.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(Main.PREFS_NAME, Context.MODE_PRIVATE);

	private Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the button that shows the given text, as a person would. */
	static void click(Activity activity, int textId) {
		// Searches from the window's decor view, so any button in the window can be found by its
		// label.
		View button = find(activity.getWindow().getDecorView(), activity.getString(textId));
		// Fails when no view has the label, when it is not a Button, or when performClick reports
		// that no click listener ran.
		assertTrue(button instanceof Button && button.performClick());
	}

	/** The first view under root that shows the given text, or null. */
	static View find(View view, String label) {
		// contentEquals compares with any CharSequence, so styled text matches its plain label.
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			return view;
		}
		// Depth-first, in child order: the first view found wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void saveProfiles(String... serials) {
		// savedCount is set to the number of strings given, and each string goes under player_0,
		// player_1 and so on.
		SharedPreferences.Editor editor = prefs.edit().putInt("savedCount", serials.length);
		for (int i = 0; i < serials.length; i++) {
			editor.putString("player_" + i, serials[i]);
		}
		// commit writes synchronously, so Main started next reads these profiles.
		editor.commit();
	}

	/** Opens the profile screen from Main, lets the action run on it, and hands its result back. */
	private PlayerManager openProfiles(Main main) {
		click(main, R.string.mainChange);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		// The change button must ask for PlayerManager, and PlayerManager gets that same intent.
		assertEquals(PlayerManager.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(PlayerManager.class, request).setup().get();
	}

	private void backToMain(Main main, PlayerManager manager, int buttonId) {
		manager.findViewById(buttonId).performClick();
		// Each button passed here has to finish the manager before its result is handed to Main.
		assertTrue(manager.isFinishing());
		shadowOf(main).receiveResult(manager.getIntent(), shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
	}

	private void pick(PlayerManager manager, String nick) {
		Spinner spinner = manager.findViewById(R.id.spin_profiles);
		for (int i = 0; i < spinner.getCount(); i++) {
			// A nick that is not in the list leaves the current selection as it was.
			if (nick.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		// Lets the spinner's selection callback, posted to the main Looper, run before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeScreenShowsTheGuestAndTheSavedPlayers() {
		// Fields: version 2, nick Ann, 120 points, 7 matches, 4 won, ball speed 8.0, best of 2, 6
		// points to win.
		saveProfiles("2#-#Ann#-#120#-#7#-#4#-#8.0#-#2#-#6");
		Main main = startMain();
		// Ann plus the two built-in players, one of them under mid_guest with 400 points.
		assertEquals(3, Player.getPlayers().size());
		assertEquals(400, Player.getPlayer(main.getString(R.string.mid_guest)).pts);
		assertEquals("Guest", text(main, R.id.player));

		app.setThePlayer(Player.getPlayer("Ann"));
		// After the player is changed, updatePlayerAtScreen is called to refresh the labels.
		main.updatePlayerAtScreen();
		assertEquals("Ann", text(main, R.id.player));
		assertEquals("120", text(main, R.id.pts));
		assertEquals("7", text(main, R.id.match));
		assertEquals("4", text(main, R.id.won));
	}

	@Test
	public void getThePlayerFallsBackToAGuestThenToATemporaryPlayer() {
		// thePlayer ends up being the second name passed, "A guest".
		Player.initPlayers("B guest", "A guest", prefs);
		assertEquals("A guest", app.getThePlayer().nick);

		// With no players and no current player, getThePlayer makes a temporary one, shows a toast
		// and adds it to the list.
		Player.getPlayers().clear();
		app.setThePlayer(null);
		Player temporary = app.getThePlayer();
		assertEquals(app.getString(R.string.tmpPlayer), temporary.nick);
		assertEquals(app.getString(R.string.tmpPlayerMsg), ShadowToast.getTextOfLatestToast());
		assertEquals(temporary, Player.getPlayer(temporary.nick));
	}

	@Test
	public void newProfileIsSavedShownAndSurvivesARestart() {
		Main main = startMain();
		PlayerManager manager = openProfiles(main);
		// An empty name gives pl_saveErr and keeps the screen open; so does the existing name
		// Guest.
		manager.findViewById(R.id.cmdNew).performClick();
		assertEquals(app.getString(R.string.pl_saveErr), ShadowToast.getTextOfLatestToast());
		assertFalse(manager.isFinishing());

		((EditText) manager.findViewById(R.id.new_profile)).setText("Guest");
		manager.findViewById(R.id.cmdNew).performClick();
		assertFalse(manager.isFinishing());

		((EditText) manager.findViewById(R.id.new_profile)).setText("Zoe");
		backToMain(main, manager, R.id.cmdNew);
		assertEquals("Zoe", text(main, R.id.player));

		// The new profile is saved and reloaded on restart, but the screen shows Guest again: the
		// selection itself is not restored.
		Main restarted = startMain();
		assertEquals("Zoe", Player.getPlayer("Zoe").nick);
		assertEquals(3, Player.getPlayers().size());
		assertEquals("Guest", text(restarted, R.id.player));
	}

	@Test
	public void selectAndExitGoBackToMain() {
		saveProfiles("2#-#Ann#-#120#-#7#-#4#-#8.0#-#2#-#6");
		Main main = startMain();
		PlayerManager manager = openProfiles(main);
		pick(manager, "Ann");
		backToMain(main, manager, R.id.cmdSelect);
		assertEquals("Ann", text(main, R.id.player));
		assertEquals("120", text(main, R.id.pts));

		manager = openProfiles(main);
		pick(manager, "Guest");
		// Exit returns RESULT_CANCELED, so Main keeps Ann although Guest was picked.
		backToMain(main, manager, R.id.cmdExit);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(manager).getResultCode());
		assertEquals("Ann", text(main, R.id.player));
	}

	@Test
	public void deletedProfileStaysGoneAfterARestart() {
		saveProfiles("2#-#Ann#-#120#-#7#-#4#-#8.0#-#2#-#6", "2#-#Bob#-#30#-#1#-#0#-#8.0#-#1#-#5");
		Main main = startMain();
		PlayerManager manager = openProfiles(main);
		pick(manager, "Bob");
		backToMain(main, manager, R.id.cmdSelect);
		assertEquals("Bob", text(main, R.id.player));

		manager = openProfiles(main);
		pick(manager, "Bob");
		// Deleting the selected profile puts Guest back on Main's screen.
		backToMain(main, manager, R.id.cmdDelete);
		assertNull(Player.getPlayer("Bob"));
		assertEquals("Guest", text(main, R.id.player));

		startMain();
		assertNull(Player.getPlayer("Bob"));
		assertEquals("Ann", Player.getPlayer("Ann").nick);
		// Only Ann is saved after the restart.
		assertEquals(1, prefs.getInt("savedCount", 0));
	}

	@Test
	public void menuSwitchesThePadAndShowsAbout() {
		Main main = startMain();
		shadowOf(main).clickMenuItem(R.id.testpad);
		assertEquals(main.getString(R.string.toastPadTest), ShadowToast.getTextOfLatestToast());
		// The pad choice is kept in the application's testController flag, which Hockey later
		// reads.
		assertTrue(app.testController);

		shadowOf(main).clickMenuItem(R.id.standardpad);
		assertEquals(main.getString(R.string.toastPadStandard), ShadowToast.getTextOfLatestToast());
		assertFalse(app.testController);

		shadowOf(main).clickMenuItem(R.id.about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertNotNull(find(about.getWindow().getDecorView(), main.getString(R.string.about_text)));
	}

	@Test
	public void helpOpensTheHelpScreen() {
		Main main = startMain();
		click(main, R.string.help);
		Intent intent = shadowOf(main).getNextStartedActivity();
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		assertEquals(Help.class.getName(), intent.getComponent().getClassName());
		assertNotNull(find(help.getWindow().getDecorView(), help.getString(R.string.help_hockey_help)));
	}

	@Test
	public void adLoadsOnResumeAndIsDisabledOnPause() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		AdView ad = controller.get().findViewById(R.id.ad1);
		assertTrue(ad.isEnabled());
		// One ad request after setup's resume; pause disables the view and the next resume makes a
		// second request.
		assertEquals(1, ShadowLog.getLogsForTag(AdView.TAG).size());
		controller.pause();
		assertFalse(ad.isEnabled());
		controller.resume();
		assertTrue(ad.isEnabled());
		assertEquals(2, ShadowLog.getLogsForTag(AdView.TAG).size());

		click(controller.get(), R.string.mainPlay);
		ActivityController<PrePlay> prePlay = Robolectric.buildActivity(PrePlay.class, shadowOf(controller.get()).getNextStartedActivityForResult().intent).setup();
		AdView prePlayAd = prePlay.get().findViewById(R.id.ad1);
		// PrePlay's setup makes a third request, and pausing PrePlay disables its own ad view.
		assertEquals(3, ShadowLog.getLogsForTag(AdView.TAG).size());
		prePlay.pause();
		assertFalse(prePlayAd.isEnabled());
	}
}
