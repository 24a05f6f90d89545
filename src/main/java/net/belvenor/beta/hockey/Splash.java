/*
 * Shows gfx/splash.png from the assets as a portrait splash. The image grows from 0.8 to 0.9 scale
 * over a duration of 2.0, and then the app moves on to the Main activity. The BaseSplashActivity
 * engine class does the drawing and timing; this class only supplies the image and these settings.
 */
package net.belvenor.beta.hockey;

import android.app.Activity;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.ui.activity.BaseSplashActivity;

public class Splash extends BaseSplashActivity 
{
	
	//
	// Visual stuff
	//
	
	@Override
	protected ITextureSource onGetSplashTextureSource() 
	{
		return new AssetTextureSource(this, "gfx/splash.png");
	}
	
	@Override
	protected EngineOptions.ScreenOrientation getScreenOrientation() {
		return EngineOptions.ScreenOrientation.PORTRAIT;
	}

	@Override
	protected float getSplashScaleFrom() {
		return 0.8f;
	}

	@Override
	protected float getSplashScaleTo() {
		return 0.9f;
	}

	@Override
	protected float getSplashDuration() {
		return 2.0f;
	}

	
	//
	// Bridging to main
	//
	@Override
	protected Class<? extends Activity> getFollowUpActivity() {
		return Main.class;
	}
}
