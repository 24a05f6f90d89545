// Stand-in for AndEngine's Sound: there is no audio device here, so play() logs the sound it plays.
package org.anddev.andengine.audio.sound;

import android.util.Log;

public class Sound {
	public static final String TAG = "Sound";

	private final String mAssetPath;

	Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		Log.i(TAG, "play " + this.mAssetPath);
	}
}
