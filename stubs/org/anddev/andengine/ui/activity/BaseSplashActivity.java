// Stand-in for AndEngine's BaseSplashActivity: shows the splash image for its duration, then starts
// the follow-up activity and finishes.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.Intent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public abstract class BaseSplashActivity extends BaseGameActivity {
	private ITextureSource mSplashTextureSource;
	private TextureRegion mLoadingScreenTextureRegion;

	protected abstract ScreenOrientation getScreenOrientation();

	protected abstract ITextureSource onGetSplashTextureSource();

	protected abstract float getSplashDuration();

	protected abstract Class<? extends Activity> getFollowUpActivity();

	/** The splash sprite's scale at the start and at the end; the stand-in draws neither. */
	protected float getSplashScaleFrom() {
		return 1;
	}

	protected float getSplashScaleTo() {
		return 1;
	}

	@Override
	public Engine onLoadEngine() {
		this.mSplashTextureSource = this.onGetSplashTextureSource();
		final int width = this.mSplashTextureSource.getWidth();
		final int height = this.mSplashTextureSource.getHeight();
		final Camera camera = new Camera(0, 0, width, height);
		return new Engine(new EngineOptions(true, this.getScreenOrientation(), new RatioResolutionPolicy(width, height), camera));
	}

	@Override
	public void onLoadResources() {
		final Texture texture = new Texture(this.mSplashTextureSource.getWidth(), this.mSplashTextureSource.getHeight(), TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLoadingScreenTextureRegion = TextureRegionFactory.createFromSource(texture, this.mSplashTextureSource, 0, 0);
		this.mEngine.getTextureManager().loadTextures(texture);
	}

	@Override
	public Scene onLoadScene() {
		// AndEngine builds a splash scene here that scales the sprite from getSplashScaleFrom to
		// getSplashScaleTo over the splash duration; this stub adds only an unscaled sprite and
		// the timer.
		final Scene scene = new Scene(1);
		scene.getTopLayer().addEntity(new Sprite(0, 0, this.mLoadingScreenTextureRegion));
		scene.registerUpdateHandler(new TimerHandler(this.getSplashDuration(), false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				BaseSplashActivity.this.startActivity(new Intent(BaseSplashActivity.this, BaseSplashActivity.this.getFollowUpActivity()));
				BaseSplashActivity.this.finish();
			}
		}));
		return scene;
	}

	@Override
	public void onLoadComplete() {
	}
}
