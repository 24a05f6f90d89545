package net.belvenor.beta.hockey;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen with no logic; everything shown comes from the help layout.
 */
public class Help extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.help );
	}
}
