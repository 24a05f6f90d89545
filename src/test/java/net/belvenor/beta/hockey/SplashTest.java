/*
 * Starts the app at Splash and checks that Main opens after two seconds: nothing has started at
 * 1900 ms, and by 2100 ms Main has been started and Splash is finishing. The Main built from that
 * intent prints its four labels and must show the guest player.
 */
package net.belvenor.beta.hockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app as a user starts it. Run alone, it prints what Main then shows. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void splashShowsForTwoSecondsThenOpensMain() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		String shown = "Main shows: player " + text(main, R.id.player) + ", points " + text(main, R.id.pts)
				+ ", matches " + text(main, R.id.match) + ", wins " + text(main, R.id.won);
		// Printed so that a run of this test alone shows Main's starting labels.
		System.out.println(shown);
		assertEquals(main.getString(R.string.guest), text(main, R.id.player));
	}

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
