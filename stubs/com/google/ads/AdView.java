// Stand-in for the old AdMob SDK's AdView: an empty view that takes requests and shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	public static final String TAG = "AdView";

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** There is no ad service here: the request is only logged. */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "ad request taken, no ad service: " + request);
	}
}
