/*
 * Runs one air-hockey session as an AndEngine activity on a Box2D world. onCreate reads the rules
 * from the launching intent, and onLoadEngine picks a high or low layout from the screen width.
 * onLoadResources then loads the matching art and sounds, and onLoadScene builds the table, the
 * disk and both mallets. Blue always plays the lower half by touch, while red is either a second
 * touch player or the AI fed from onUpdate. The disk sprite's own update finds goals, respawns the
 * disk and drives checkWin and checkGame, and toastWait uses the shared isToast flag to freeze
 * goal checks, AI and touch between phases. The result goes back to the caller through setResult,
 * and single-player games also update the stored player.
 */
package net.belvenor.beta.hockey;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import java.io.IOException;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * Registered as a scene update handler only in single player, so onUpdate runs only then; it is
 * always the scene touch listener.
 */
public class Hockey extends BaseGameActivity implements IUpdateHandler, IOnSceneTouchListener {

	public static final String TAG = "Hokey";
	
	public static final boolean debug = false;
	
	/**
	 * Selects the timer callback in toastWait: start just releases play, end-of-match starts the
	 * next match, and game finishes the activity.
	 */
	public static final int ACTION_START = 1;
	public static final int ACTION_ENDMATCH = 2;
	public static final int ACTION_GAME = 3;
	
	/**
	 * Camera sizes for the two layouts; onLoadEngine picks the high one when the display is wider
	 * than LCAMERA_WIDTH pixels.
	 */
	public static final int LCAMERA_WIDTH = 320;
	public static final int LCAMERA_HEIGHT = 480;
	public static final int HCAMERA_WIDTH = 480;
	public static final int HCAMERA_HEIGHT = 800;

	public static final int LPLAYER_SIZE = 64;
	public static final int LDISK_SIZE = 32;
	public static final int HPLAYER_SIZE = 96;
	public static final int HDISK_SIZE = 64;

	/**
	 * Copied into SQUARED_MIN: hiRes sets the high value, and loRes leaves SQUARED_MIN at its
	 * initializer, which is the low value.
	 */
	private static float LSQUARED_MIN = 10368f;
	private static float HSQUARED_MIN = 28800f;

	/**
	 * Category and mask shared by the disk and the player-wall fixtures, used together with
	 * NO_COLLIDE_GROUP.
	 */
	public static final short FILTER_BITS = (short)255;
	
	/** negative group: fixtures of this group never collide with each other */
	public static final short NO_COLLIDE_GROUP = (short)-1;

	/**
	 * Upper bound for the bestOf + 2 factor in guadagna, so long series stop widening the spread
	 * past five times winPts.
	 */
	public static final float maxBestOf = 5f;
	
	/**
	 * Settings
	 */
	public boolean multiPlayer = false;
	/**
	 * Reset by start at every match; the totals and match counts are reset only in onCreate.
	 */
	public int redPts = 0; // Punti nel match
	public int bluePts = 0; 
	public int totalRedPts = 0; // Punti totali (nei matches)
	public int totalBluePts = 0;
	public int redMatch = 0; // Matches vinti nella partita
	public int blueMatch = 0; // Later used to calculate the player winning...
	/**
	 * Match wins either side needs to end the game; checkGame compares redMatch and blueMatch
	 * against it.
	 */
	public int bestOfMatch = 1;
	public int winPts = 15;
	public int cpuLevel = 25;
	/**
	 * Disk speed cap in Box2D velocity units, enforced each frame in the disk's onManagedUpdate;
	 * onCreate raises it by cpuLevel / 75.
	 */
	public float ballSpeed = 30f;
	/**
	 * Set to 1500 after blue scores and counted down in onUpdate by the elapsed frame time.
	 */
	public int aiWaitToStart = 0; // millisecond 0 if not to wait...
	
	/**
	 * Overwritten by hiRes or loRes in onLoadEngine, as are the size and limit fields below.
	 */
	public int CAMERA_WIDTH = HCAMERA_WIDTH;
	public int CAMERA_HEIGHT = HCAMERA_HEIGHT;

	private static final int LAYER_BACKGROUND = 0;
	private static final int LAYER_PTS = 1;
	private static final int LAYER_SPRITE = 2;
	private static final int LAYER_TEXT = 3;

	private static final int LAYERS = 4;

	public PhysicsWorld mPhysicsWorld;

	private Camera mCamera;

	private Texture mTexture;

	private TextureRegion mRedPlayerTextureRegion;
	private TextureRegion mBluePlayerTextureRegion;
	private TextureRegion mDiskTextureRegion;

	private Texture mBackgroundTexture;
	private TextureRegion mBackgroundTextureRegion;
	
	private TextureRegion mFieldLeftTextureRegion;
	private TextureRegion mFieldRightTextureRegion;
	private TextureRegion mFieldTopLeftTextureRegion;
	private TextureRegion mFieldTopRightTextureRegion;
	private TextureRegion mFieldBottomLeftTextureRegion;
	private TextureRegion mFieldBottomRightTextureRegion;

	private Texture mFontTextureR;
	private Texture mFontTextureB;
	
	private Font mFontR;
	private Font mFontB;
	
	private Sound mHitSound[] = new Sound [3];
	private Sound mBounceSound[] = new Sound [3];
	private Sound mGoalSound[] = new Sound [2];
	
	private boolean isBlueAI = true;
	private boolean isRedAI = true;
	
	float xOff = 0f;
	float yOff = 0f;
	
	/**
	 * Camera units per screen pixel, set in onLoadEngine.
	 */
	float xRapp = 1f;
	float yRapp = 1f;
	
	boolean hiRes = true;

	private Sprite diskSprite = null;
	
	private ControllerSprite redPlayerSprite = null;
	private ControllerSprite bluePlayerSprite = null;
	private Body diskBody = null;

	private Body redPlayerBody = null;
	private Body bluePlayerBody = null;

	private FixtureDef spriteFixtureDef;
	private FixtureDef playerFixtureDef;
	private FixtureDef aiFixtureDef;
	private FixtureDef playerWallFixtureDef;

	/**
	 * These initializers run at construction with CAMERA_WIDTH 480, so MAX_X starts at 416, and
	 * hiRes or loRes replaces all of them before the scene exists.
	 */
	public int PLAYER_SIZE = LPLAYER_SIZE * 2; // 128
	public int DISK_SIZE = LDISK_SIZE * 3; // 96
	public float SQUARED_MIN = LSQUARED_MIN; 
	public int MIN_X = 64;
	public int MAX_X = CAMERA_WIDTH - 64;
	public int MIN_Y = 74;
	public int MAX_Y = CAMERA_HEIGHT / 2 - 64;
	
	/* Limiti della area per i Player */
	public int PMIN_Y = 74; 
	public int PMAX_Y = CAMERA_HEIGHT - 74;
	
	/* Altezza in pixel della striscia laterale + area superiore */
	public int borderheight = 10 + 6; // + riquadro
	/* Altezza totale area 'giocabile' */
	public int fieldheight = CAMERA_HEIGHT;
	/* larghezza in pixel area superiore/inferiore */
	public int borderwidth = 96; // + angoli...
	
	/* larghezza totale area di field */
	public int width = CAMERA_WIDTH;
	
	/**
	 * Top-left corners of the mallet sprites, so each one subtracts half the sprite size from the
	 * intended centre.
	 */
	public int BLUE_START_X = 240 - PLAYER_SIZE / 2;
	public int BLUE_START_Y = 600 - PLAYER_SIZE / 2;
	public int RED_START_X = 240 - PLAYER_SIZE / 2;
	public int RED_START_Y = 200 - PLAYER_SIZE / 2;
	/* e' informazione che dovrebbe risiedere nella gestione dei disk... per ora lo trovo qui */
	private int blueDiskStart [][] = {{117 - DISK_SIZE / 2, 256 - DISK_SIZE / 2},
							 {363 - DISK_SIZE / 2, 256 - DISK_SIZE / 2}};
	/**
	 * Each table holds two disk spawn corners, left and right, picked with r.nextInt(2) after a
	 * goal. blueDiskStart lies in the upper half and redDiskStart in the lower half, and hiRes and
	 * loRes rewrite both.
	 */
	private int redDiskStart [][] = {{117 - DISK_SIZE / 2, 544 - DISK_SIZE / 2},
							{363 - DISK_SIZE / 2, 544 - DISK_SIZE / 2}};
							
	MouseJoint mjBlueActive = null; // I joint attivi
	MouseJoint mjRedActive = null;
	/**
	 * Pixels per Box2D metre, used by createMouseJoint to turn a sprite-local offset into world
	 * units.
	 */
	private float pixelToMeteRatio = 32;
	private Body groundBlueBody = null;
	private Body groundRedBody = null;

	/**
	 * Score labels, all four refreshed together in drawInfo.
	 */
	ChangeableText redText;
	ChangeableText blueText; 
	ChangeableText blueMatchText;
	ChangeableText redMatchText; 
	
	/**
	 * Shared by the sound pickers, the disk respawn and the AI jitter in onUpdate.
	 */
	public Random r;

	/* Used at gaming time to stop/resume the game
	 * and to avoid collision with the toast
	 */
	boolean isToast = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// Missing extras fall back to the defaults given here, which match the field initializers.
		cpuLevel = i.getIntExtra("cpuLevel", 25);
		bestOfMatch = i.getIntExtra("bestOf", 1);
		winPts = i.getIntExtra("winPts", 15);
		// Float division: with cpuLevel 25 and speed 30 the cap becomes 30 + 25 / 75, about 30.33,
		// in the next step.
		ballSpeed = i.getFloatExtra("ballSpeed", 30f);
		// Change ballSpeed
		ballSpeed += cpuLevel / 75f;
		redPts = 0;
		bluePts = 0;
		totalRedPts = 0; // Punti totali nei match
		totalBluePts = 0;
		redMatch = 0;
		blueMatch = 0;
		
		multiPlayer = getApp().multiplayer;
		// finish only schedules the close, so the rest of onCreate still runs; the avoidError
		// extra tells the caller about this early exit.
		if (getApp().thePlayer == null) {
			Intent dataRes = new Intent();
			dataRes.putExtra("avoidError", true);
			setResult(RESULT_CANCELED, dataRes);
			finish();			
		}
		r = new Random();
	} // onCreate
	
	/**
	 * High layout on the 480x800 camera. With PLAYER_SIZE 96 and borderheight 16, MIN_X = 48 + 16
	 * = 64, MAX_X = 416, MAX_Y = 400 - 50 = 350 and PMAX_Y = 800 - 64 = 736. The mallets start at
	 * x 192, with blue at y 552 and red at y 152.
	 */
	public void hiRes() {
		hiRes = true;
		CAMERA_WIDTH = HCAMERA_WIDTH;
		CAMERA_HEIGHT = HCAMERA_HEIGHT;
		PLAYER_SIZE = HPLAYER_SIZE;
		DISK_SIZE = HDISK_SIZE;
		borderheight = 10 + 6; // TODO to be calculated!
		fieldheight = CAMERA_HEIGHT;
		borderwidth = 96; // TODO to be calculated!
		width = CAMERA_WIDTH;
		// MIN_Y and MAX_Y keep a mallet's centre in the upper half, while PMIN_Y and PMAX_Y span
		// the whole table; each keeps half a mallet plus the border clear of the edge.
		MIN_X = PLAYER_SIZE / 2 + borderheight;
		MAX_X = CAMERA_WIDTH - (PLAYER_SIZE / 2 + borderheight);
		MIN_Y = PLAYER_SIZE / 2 + borderheight;
		MAX_Y = CAMERA_HEIGHT / 2 - (PLAYER_SIZE / 2 + 2);
		PMIN_Y = PLAYER_SIZE / 2 + borderheight; 
		PMAX_Y = CAMERA_HEIGHT - (PLAYER_SIZE / 2 + borderheight);
		BLUE_START_X = CAMERA_WIDTH / 2 - PLAYER_SIZE / 2;
		BLUE_START_Y = HCAMERA_HEIGHT - 200 - PLAYER_SIZE / 2;
		RED_START_X = CAMERA_WIDTH / 2 - PLAYER_SIZE / 2;
		RED_START_Y = 200 - PLAYER_SIZE / 2;
		// Spawn centres are shifted by half the disk to give corners: 117 - 32 = 85, 256 - 32 =
		// 224, and so on.
		blueDiskStart[0][0] = 117 - DISK_SIZE / 2;
		blueDiskStart[0][1] = 256 - DISK_SIZE / 2;
		blueDiskStart[1][0] = 363 - DISK_SIZE / 2;
		blueDiskStart[1][1] = 256 - DISK_SIZE / 2;
		redDiskStart[0][0] =  117 - DISK_SIZE / 2;
		redDiskStart[0][1] = 544 - DISK_SIZE / 2;
		redDiskStart[1][0] = 363 - DISK_SIZE / 2;
		redDiskStart[1][1] = 544 - DISK_SIZE / 2;
		SQUARED_MIN = HSQUARED_MIN;
	} // hiRes
		
	/**
	 * Low layout on the 320x480 camera. With PLAYER_SIZE 64 and borderheight 11, MIN_X = 32 + 11 =
	 * 43, MAX_X = 277, MAX_Y = 240 - 34 = 206 and PMAX_Y = 480 - 43 = 437. The mallets start at x
	 * 128, with blue at y 373 and red at y 43.
	 */
	public void loRes() {
		hiRes = false;
		CAMERA_WIDTH = LCAMERA_WIDTH;
		CAMERA_HEIGHT = LCAMERA_HEIGHT;
		PLAYER_SIZE = LPLAYER_SIZE;
		DISK_SIZE = LDISK_SIZE;
		fieldheight = CAMERA_HEIGHT;
		width = CAMERA_WIDTH;
		borderheight = 10 + 1;
		borderwidth = 64;
		MIN_X = PLAYER_SIZE / 2 + borderheight;
		MAX_X = CAMERA_WIDTH - (PLAYER_SIZE / 2 + borderheight);
		MIN_Y = PLAYER_SIZE / 2 + borderheight;
		MAX_Y = CAMERA_HEIGHT / 2 - (PLAYER_SIZE / 2 + 2);
		PMIN_Y = PLAYER_SIZE / 2 + borderheight; 
		PMAX_Y = CAMERA_HEIGHT - (PLAYER_SIZE / 2 + borderheight);
		BLUE_START_X = CAMERA_WIDTH / 2 - PLAYER_SIZE / 2;
		BLUE_START_Y = 405 - PLAYER_SIZE / 2;
		RED_START_X = CAMERA_WIDTH / 2 - PLAYER_SIZE / 2;
		RED_START_Y = 75 - PLAYER_SIZE / 2;
		blueDiskStart[0][0] = 78 - DISK_SIZE / 2;
		blueDiskStart[0][1] = 170 - DISK_SIZE / 2;
		blueDiskStart[1][0] = 242 - DISK_SIZE / 2;
		blueDiskStart[1][1] = 170 - DISK_SIZE / 2;
		redDiskStart[0][0] =  78 - DISK_SIZE / 2;
		redDiskStart[0][1] = 310 - DISK_SIZE / 2;
		redDiskStart[1][0] = 242 - DISK_SIZE / 2;
		redDiskStart[1][1] = 310 - DISK_SIZE / 2;
	} // loRes
	
	@Override
	public Engine onLoadEngine() {
		// Needed below to decide whether to install the multitouch controller.
		multiPlayer = getApp().multiplayer;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A display wider than 320 pixels gets the high layout; exactly 320 or less gets the low
		// one.
		if (dm.widthPixels > LCAMERA_WIDTH)
			hiRes();
		else
			loRes();
		// Camera units per physical pixel: a 720-pixel-wide screen in the high layout gives xRapp
		// = 480 / 720, about 0.67.
		xRapp = CAMERA_WIDTH / (float)dm.widthPixels;
		yRapp = CAMERA_HEIGHT / (float)dm.heightPixels;
		Log.d(TAG, "Cam W : " + String.valueOf(CAMERA_WIDTH) + 
				", dm.width : " + String.valueOf(dm.widthPixels) +
				", xRapp : " + String.valueOf(xRapp) +
				", Cam H : " + String.valueOf(CAMERA_HEIGHT) + 
				", dm.height : " + String.valueOf(dm.heightPixels) +
				", yRapp : " + String.valueOf(yRapp));
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// RatioResolutionPolicy keeps the camera's aspect ratio on screen, and setNeedsSound(true)
		// gives mEngine the sound manager used in onLoadResources.
		final Engine engine = new Engine(new EngineOptions(true, ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera).setNeedsSound(true));
		// Multitouch is only needed when two players share the device
		if (multiPlayer) {
			// Each failure path keeps the engine's default single-touch controller and only tells
			// the user with a toast.
			try {
				if(MultiTouch.isSupported(this)) {
					engine.setTouchController(new MultiTouchController());
					if(MultiTouch.isSupportedDistinct(this)) {
						Toast.makeText(this, "MultiTouch detected --> Drag multiple Sprites with multiple fingers!", Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(this, "MultiTouch detected --> Drag multiple Sprites with multiple fingers!\n\n(Your device might have problems to distinguish between separate fingers.)", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(this, "Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)", Toast.LENGTH_LONG).show();
				}
			} catch (MultiTouchException e) {
				Toast.makeText(this, "Sorry your Android Version does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)", Toast.LENGTH_LONG).show();
			}
		}
		return engine;
	} // onLoadEngine


	@Override
	public void onLoadResources() {
		// Regions must be created on their textures before loadTextures below hands them to the
		// engine.
		if (hiRes)
			loadHi();
		else
			loadLo();
		// Two 32-pixel bold fonts, half-transparent blue and red, each on its own 256x256 texture.
		mFontTextureB = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontB = new Font(mFontTextureB, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, Color.argb(128, 00, 00, 255));
		mFontTextureR = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontR = new Font(mFontTextureR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, Color.argb(128, 255, 00, 00));
		// Asset names below are relative to snd/; sndHit, sndBounce and sndGoal later pick from
		// the three arrays at random.
		SoundFactory.setAssetBasePath("snd/");
		try {
			mBounceSound[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bounce_01.ogg");
			mBounceSound[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bounce_02.ogg");
			mBounceSound[2] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bounce_03.ogg");
			mHitSound[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "hit_01.ogg");
			mHitSound[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "hit_02.ogg");
			mHitSound[2] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "hit_03.ogg");
			mGoalSound[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "goal_01.ogg");
			mGoalSound[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "goal_02.ogg");
		}
		catch (IOException e) {
			Debug.e("Error", e);
		}
		this.mEngine.getTextureManager().loadTextures(mFontTextureB, mFontTextureR, mBackgroundTexture, this.mTexture);
		this.mEngine.getFontManager().loadFonts(mFontB, mFontR);
	} // onLoadResources


	/**
	 * Packs the mallets and disk into one 1024x1024 atlas in a column at x 0 (y 0, 128 and 256),
	 * with the border pieces at x 128, 144 and 160. The field picture gets its own 512x1024
	 * texture.
	 */
	public void loadHi() {
		this.mTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegionFactory.setAssetBasePath("gfx/");
		mBackgroundTexture = new Texture(512, 1024, TextureOptions.DEFAULT);
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "field.png", 0, 0);

		this.mRedPlayerTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "red.png", 0, 0);
		this.mBluePlayerTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "blue.png", 0, 128);
		this.mDiskTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "disk.png", 0, 256);
	
		mFieldLeftTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_left.png", 128, 0);
		mFieldRightTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_right.png", 144, 0);
		mFieldTopLeftTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_topleft.png", 160, 0);
		mFieldTopRightTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_topright.png", 160, 16);
		mFieldBottomLeftTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_bottomleft.png", 160, 32);
		mFieldBottomRightTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_bottomright.png", 160, 48);
	} // loadHi


	/**
	 * Uses the same atlas offsets as loadHi; only the field and border asset names differ, and the
	 * mallet and disk images are shared.
	 */
	public void loadLo() {
		this.mTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegionFactory.setAssetBasePath("gfx/");
		mBackgroundTexture = new Texture(512, 1024, TextureOptions.DEFAULT);
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "field_sm.png", 0, 0);

		this.mRedPlayerTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "red.png", 0, 0);
		this.mBluePlayerTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "blue.png", 0, 128);
		this.mDiskTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "disk.png", 0, 256);
	
		mFieldLeftTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_left_sm.png", 128, 0);
		mFieldRightTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_right_sm.png", 144, 0);
		mFieldTopLeftTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_topleft_sm.png", 160, 0);
		mFieldTopRightTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_topright_sm.png", 160, 16);
		mFieldBottomLeftTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_bottomleft_sm.png", 160, 32);
		mFieldBottomRightTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "field_bottomright_sm.png", 160, 48);
	} // loadLo


	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		final Scene scene = new Scene(LAYERS);
		// Touch areas are tested from the front entity backwards, so the topmost sprite takes a
		// touch first.
		scene.setOnAreaTouchTraversalFrontToBack();
		
		// The point labels sit either side of the middle, red 100 pixels right of it and blue 100
		// pixels left.
		redText = new ChangeableText(CAMERA_WIDTH / 2 + 100, CAMERA_HEIGHT / 2 - 20, mFontR, "00");
		scene.getLayer(LAYER_PTS).addEntity(redText);
		blueText = new ChangeableText(CAMERA_WIDTH / 2 - 100, CAMERA_HEIGHT / 2 - 20, mFontB, "00");
		scene.getLayer(LAYER_PTS).addEntity(blueText);

		// The match counters reuse disk spawn corners as screen positions: red's count sits at the
		// upper-left spawn and blue's at the lower-right one.
		redMatchText = new ChangeableText(blueDiskStart[0][0], blueDiskStart[0][1], mFontR, "0");
		scene.getLayer(LAYER_PTS).addEntity(redMatchText);
		blueMatchText = new ChangeableText(redDiskStart[1][0], redDiskStart[1][1], mFontB, "0");
		scene.getLayer(LAYER_PTS).addEntity(blueMatchText);
				
		// Zero gravity, since the table is seen from above: only mallets, walls and damping change
		// the disk's motion.
		this.mPhysicsWorld = new PauseableFixedStepPhysicsWorld(30, new Vector2(0, 0), false, 3, 2);
		this.mPhysicsWorld.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact pContact) {
				// Bodies tag themselves through user data, D for the disk and P for both mallets.
				// Walls carry none, so null becomes an empty string before the String casts.
				Object a = pContact.getFixtureA().getBody().getUserData();
				Object b = pContact.getFixtureB().getBody().getUserData();
				if (a == null) a = "";
				if (b == null) b = "";
				// Only contacts involving the disk make a sound: disk with a mallet plays a hit,
				// disk with anything else a bounce, and a mallet against a wall is silent.
				if (((String)a).equals("D")) {
					if (((String)b).equals("P")) {
						sndHit();
						// TODO trovare uno dei tanti comandi per ridurre il movimento del player.
					}					
					else 
						sndBounce();
				} else if (((String)b).equals("D")) {
					if (((String)a).equals("P")) {
						sndHit();
					}
					else 
						sndBounce();
				}
			}

			@Override
			public void endContact(Contact pContact) {
			}

			@Override
			public void preSolve(Contact pContact, Manifold pOldManifold) {
			}

			@Override
			public void postSolve(Contact pContact, ContactImpulse pImpulse) {
			}
		});
		// Disk fixture with density 1, elasticity 0.9 and friction 0.01. Its negative group equals
		// the player walls' group, so the disk passes through the centre bar and the goal strips
		// that stop the mallets.
		spriteFixtureDef = PhysicsFactory.createFixtureDef(1, 0.9f, 0.01f, false, FILTER_BITS, FILTER_BITS, NO_COLLIDE_GROUP);
		// Touch mallets slide with friction 0.1; the AI mallet gets friction 0.9.
		playerFixtureDef = PhysicsFactory.createFixtureDef(1, 0.1f, 0.01f);
		aiFixtureDef = PhysicsFactory.createFixtureDef(1, 0.1f, 0.9f);

		// Disk y past which red scores: the bottom edge plus one disk size, for example 800 + 64 =
		// 864 in the high layout.
		final int redGameLimit = CAMERA_HEIGHT + DISK_SIZE;
		
		// The disk's PhysicsConnector copies the body position into mX and mY, so the checks below
		// read where physics has put the disk.
		diskSprite = new Sprite(redDiskStart[0][0], redDiskStart[0][1], DISK_SIZE, DISK_SIZE, this.mDiskTextureRegion) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				if (!isToast) {
					// mY is the sprite's top edge. Leaving by the top needs it below -DISK_SIZE
					// and leaving by the bottom needs it past redGameLimit, so the whole disk is
					// off the table either way.
					boolean goalOnBlue = mY < -DISK_SIZE; 
					boolean goalOnRed = mY > redGameLimit;
					if (goalOnRed || goalOnBlue) {
						// Goal!
						int idx = r.nextInt(2);
						// The disk left by the bottom, blue's side: red scores and the disk
						// restarts in the lower half for blue.
						if (goalOnRed) {
							redPts++;
							totalRedPts++;
							mX = redDiskStart[idx][0];
							mY = redDiskStart[idx][1];
							sndGoal();
						} else {
							bluePts++;
							totalBluePts++;
							mX = blueDiskStart[idx][0];
							mY = blueDiskStart[idx][1];
							// Blue scored and the disk restarts on red's half, where the AI holds
							// near its start for 1500 ms.
							aiWaitToStart = 1500;
							sndGoal();
						}
						// Moving the sprite does not move its body, so the connector is dropped,
						// the body destroyed and a new one built at the sprite's new spot, which
						// also starts at rest. The connector goes first so it never points at the
						// destroyed body.
						mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(diskSprite));
						mPhysicsWorld.destroyBody(diskBody);
						diskBody = PhysicsFactory.createCircleBody(mPhysicsWorld, diskSprite, BodyType.DynamicBody, spriteFixtureDef);
						diskBody.setUserData("D");
						diskBody.setLinearDamping(0.1f);
						mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(diskSprite, diskBody, true, true, false, false));
						// checkWin must run before checkGame, because it bumps the match count
						// that checkGame reads. ACTION_GAME finishes the activity when the toast
						// ends; ACTION_ENDMATCH starts the next match.
						if (checkWin()) {
							if (checkGame())
								toastWait(getString(R.string.toastGame), 3, ACTION_GAME);
							else
								toastWait(getString(R.string.toastMatch), 3, ACTION_ENDMATCH);
						}
						// Runs on every goal, so points show even when no match has ended.
						drawInfo();
					} else {
						// Clamps speed without changing direction: v = (40, 30) has length 50, and
						// with ballSpeed 30 the factor is 0.6, so v becomes (24, 18).
						Body b = mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(diskSprite);
						Vector2 v = b.getLinearVelocity();
						if (v.len() > ballSpeed) {
							float percentage = ballSpeed / v.len();
							v.x *= percentage;
							v.y *= percentage;
							b.setLinearVelocity(v);
						}
					}
				}
				// Called on every branch, so the sprite keeps updating while a toast is showing.
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		// Same setup that the goal branch rebuilds: tag D and linear damping 0.1.
		diskBody = PhysicsFactory.createCircleBody(this.mPhysicsWorld, diskSprite, BodyType.DynamicBody, spriteFixtureDef);
		diskBody.setUserData("D");
		diskBody.setLinearDamping(0.1f);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(diskSprite, diskBody, true, true, false, false));
		scene.getLayer(LAYER_SPRITE).addEntity(diskSprite);

		bluePlayerSprite = addBluePlayer(scene, this.mBluePlayerTextureRegion, BLUE_START_X, BLUE_START_Y);
		bluePlayerBody = PhysicsFactory.createCircleBody(this.mPhysicsWorld, bluePlayerSprite, BodyType.DynamicBody, playerFixtureDef);
		bluePlayerBody.setUserData("P");
		final MassData blueMass = new MassData();
		// Mass 1000 makes the blue mallet far heavier than the density-based disk, so the disk
		// barely pushes it.
		blueMass.mass = 1000;
		bluePlayerBody.setMassData(blueMass);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bluePlayerSprite, bluePlayerBody, true, true, false, false));
		bluePlayerSprite.setUpdatePhysics(false);
		bluePlayerSprite.yOffset = -(PLAYER_SIZE / 2);

		redPlayerSprite = addRedPlayer(scene, this.mRedPlayerTextureRegion, RED_START_X, RED_START_Y);
		// Red uses the touch fixture and mass 1000 when a person plays it, and the high-friction
		// AI fixture with mass 10 otherwise.
		redPlayerBody = PhysicsFactory.createCircleBody(this.mPhysicsWorld, redPlayerSprite, BodyType.DynamicBody, multiPlayer ? playerFixtureDef : aiFixtureDef);
		redPlayerBody.setUserData("P");
		final MassData redMass = new MassData();
		redMass.mass = multiPlayer ? 1000 : 10;
		redPlayerBody.setMassData(redMass);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(redPlayerSprite, redPlayerBody, true, true, false, false));
		redPlayerSprite.setUpdatePhysics(false);
		
		redPlayerSprite.name = "Red";
		bluePlayerSprite.name = "Blue";

		// Two touch mallets are linked to each other; otherwise the red sprite sets up its AI with
		// cpuLevel and the scene.
		if (multiPlayer) {
			redPlayerSprite.other = bluePlayerSprite;
			bluePlayerSprite.other = redPlayerSprite;
		}
		else
			redPlayerSprite.aiSetup(cpuLevel, scene);
		
			
		/* Quad's (left/right walls)
		 * Combine
		 */
		Sprite borderLeft = new Sprite(0, 0, borderheight, fieldheight, mFieldLeftTextureRegion);
		Sprite borderRight = new Sprite(width - borderheight, 0, borderheight, fieldheight, mFieldRightTextureRegion);
		// The top and bottom edges are built from corner pieces borderwidth wide on each side,
		// leaving an open gap between them: 480 - 2 * (16 + 96) = 256 pixels in the high layout.
		Sprite borderTopLeft = new Sprite(borderheight, 0, borderwidth, borderheight, mFieldTopLeftTextureRegion);
		Sprite borderTopRight = new Sprite(width - borderheight - borderwidth, 0, borderwidth, borderheight, mFieldTopRightTextureRegion);
		Sprite borderBottomLeft = new Sprite(borderheight, fieldheight - borderheight, borderwidth, borderheight, mFieldBottomLeftTextureRegion);
		Sprite borderBottomRight = new Sprite(width - borderheight - borderwidth, fieldheight - borderheight, borderwidth, borderheight, mFieldBottomRightTextureRegion);
		
		// Thin bars for the mallets only: the centre bar keeps each mallet on its half, and top
		// and bottom fill the goal gaps.
		Shape middle = new Rectangle(0, CAMERA_HEIGHT / 2 - 2, CAMERA_WIDTH, 4);		
		Shape top = new Rectangle(borderheight + borderwidth, 0, CAMERA_WIDTH - (borderheight + borderwidth + borderheight + borderwidth), 2);
		Shape bottom = new Rectangle(borderheight + borderwidth, CAMERA_HEIGHT - 2, CAMERA_WIDTH - (borderheight + borderwidth + borderheight + borderwidth), 2);
		// Walls use density 1, elasticity 0.9 and friction 0.01, so the disk keeps most of its
		// speed on a bounce.
		final FixtureDef bordersFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.9f, 0.01f);

		// Static bodies are taken from the sprites' rectangles; the sprites are added below for
		// drawing only, with no connector.
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, borderLeft, BodyType.StaticBody, bordersFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, borderRight, BodyType.StaticBody, bordersFixtureDef);

		PhysicsFactory.createBoxBody(this.mPhysicsWorld, borderTopLeft, BodyType.StaticBody, bordersFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, borderTopRight, BodyType.StaticBody, bordersFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, borderBottomLeft, BodyType.StaticBody, bordersFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, borderBottomRight, BodyType.StaticBody, bordersFixtureDef);

		scene.getLayer(LAYER_SPRITE).addEntity(borderLeft);
		scene.getLayer(LAYER_SPRITE).addEntity(borderRight);
		scene.getLayer(LAYER_SPRITE).addEntity(borderTopLeft);
		scene.getLayer(LAYER_SPRITE).addEntity(borderTopRight);
		scene.getLayer(LAYER_SPRITE).addEntity(borderBottomLeft);
		scene.getLayer(LAYER_SPRITE).addEntity(borderBottomRight);
		
		// The category, mask and NO_COLLIDE_GROUP match the disk's, so Box2D skips disk contacts
		// with these bars while mallets still hit them.
		playerWallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f, false, FILTER_BITS, FILTER_BITS, NO_COLLIDE_GROUP);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, middle, BodyType.StaticBody, playerWallFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, top, BodyType.StaticBody, playerWallFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, bottom, BodyType.StaticBody, playerWallFixtureDef);
		
		// Four 2x2 static boxes near the inner corners where the side walls meet the end pieces,
		// using the same bouncy fixture as the walls.
		Shape b1 = new Rectangle(borderheight + 10, borderheight, 2, 2);
		Shape b2 = new Rectangle(CAMERA_WIDTH - (borderheight + 10), borderheight, 2, 2);
		Shape b3 = new Rectangle(borderheight + 10, CAMERA_HEIGHT - (borderheight + 1), 2, 2);
		Shape b4 = new Rectangle(CAMERA_WIDTH - (borderheight + 10), CAMERA_HEIGHT - (borderheight + 1), 2, 2);
		
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, b1, BodyType.StaticBody, bordersFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, b2, BodyType.StaticBody, bordersFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, b3, BodyType.StaticBody, bordersFixtureDef);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, b4, BodyType.StaticBody, bordersFixtureDef);

		// The background colour is turned off; the field picture on the background layer is drawn
		// instead.
		scene.setBackgroundEnabled(false);
		Sprite background = new Sprite(0,0, mBackgroundTextureRegion);
		scene.getLayer(LAYER_BACKGROUND).addEntity(background);
		
		// The physics world steps as one of the scene's update handlers.
		scene.registerUpdateHandler(this.mPhysicsWorld);
		scene.setTouchAreaBindingEnabled(true);

		if (!multiPlayer) {
			// Single player: the AI is driven from onUpdate
			scene.registerUpdateHandler(this);
		}
		// Scene touches also cover presses outside the mallet sprites; onSceneTouchEvent routes
		// them by half.
		scene.setOnSceneTouchListener(this);
		return scene;
	} // onLoadScene


	/**
	 * The test flag swaps in MJ2ControllerSprite; red becomes a touch area only when a second
	 * person controls it.
	 */
	private ControllerSprite addRedPlayer(final Scene pScene, final TextureRegion pTextureRegion, final int pX, final int pY) {
		ControllerSprite sprite;
		if (getApp().testController)
			sprite = new MJ2ControllerSprite(pX, pY, PLAYER_SIZE, PLAYER_SIZE, pTextureRegion, this);
		else
			sprite = new ControllerSprite(pX, pY, PLAYER_SIZE, PLAYER_SIZE, pTextureRegion, this);
		pScene.getLayer(LAYER_SPRITE).addEntity(sprite);
		if (multiPlayer)
			pScene.registerTouchArea(sprite);
		return sprite;
	}

	/**
	 * Blue is always human, so its sprite is always a touch area.
	 */
	private ControllerSprite addBluePlayer(final Scene pScene, final TextureRegion pTextureRegion, final int pX, final int pY) {
		ControllerSprite sprite;
		if (getApp().testController)
			sprite = new MJ2ControllerSprite(pX, pY, PLAYER_SIZE, PLAYER_SIZE, pTextureRegion, this);
		else
			sprite = new ControllerSprite(pX, pY, PLAYER_SIZE, PLAYER_SIZE, pTextureRegion, this);
		pScene.getLayer(LAYER_SPRITE).addEntity(sprite);
		pScene.registerTouchArea(sprite);
		return sprite;
	} // addBluePlayer

	@Override
	public void onLoadComplete() {
		// Shows the first start toast; input, goals and AI stay frozen until TCBStart runs.
		start();
	} // onLoadComplete


	@Override
	public void onUpdate(float pSecondsElapsed) {
		// The AI holds still while a toast is up.
		if (!isToast) {
			float x = diskSprite.getX();
			float y = diskSprite.getY(); 
			if (aiWaitToStart > 0) {
				// while waiting, the AI aims at a jittered point near its start position
				aiWaitToStart = aiWaitToStart - (int)(pSecondsElapsed * 1000);
				y = RED_START_Y + (r.nextInt(40) - 20);
				x += r.nextInt(40) - 20;
			}
			// Without a wait, the AI gets the disk's top-left position unchanged.
			if (!multiPlayer)
				redPlayerSprite.update(x, y);
		}
	} // onUpdate


	/**
	 * Required by IUpdateHandler; there is nothing to reset.
	 */
	@Override
	public void reset() {
	} // reset


	/** TODO nota: MouseJointDef.target, puo' essere usato per capire
	 * dove il talloncino e' stato agganciato */
	public MouseJoint createMouseJoint(Sprite box, float x, float y, Body groundBody) {
		// x and y are a pixel offset local to the body. Dividing by 32 gives metres before
		// getWorldPoint finds the world anchor, so (16, 0) becomes 0.5 m along the body's x axis.
		Body boxBody = mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(box);
		Vector2 v = boxBody.getWorldPoint(new Vector2(x/pixelToMeteRatio, y/pixelToMeteRatio));
		MouseJointDef mjd = new MouseJointDef();
		mjd.bodyA = groundBody;
		mjd.bodyB = boxBody;
		mjd.dampingRatio = 1f;
		mjd.frequencyHz = 60f;
		// The force limit scales with mass, so a mallet of mass 1000 and one of mass 10 get the
		// same acceleration limit; damping 1 at 60 Hz makes the joint stiff.
		mjd.maxForce = 10000f * boxBody.getMass();
		mjd.collideConnected = true; // per testare
		mjd.target.set(v);
		return (MouseJoint)mPhysicsWorld.createJoint(mjd);
	} // createMouseJoint

	/**
	 * Builds a text dump of a motion event and returns false only when down is true and the action
	 * is neither DOWN nor POINTER_DOWN.
	 */
	public boolean dumpEvent(MotionEvent event, String msg, boolean down) {
		boolean rv = true;
		String names[] = { "DOWN" , "UP" , "MOVE" ,
		        "CANCEL" , "OUTSIDE" ,
		        "POINTER_DOWN" , "POINTER_UP" ,
		        "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		sb.append(msg + ": ");
		int action = event.getAction();
		// ACTION_MASK keeps the low byte, the action code, which indexes names, so codes 0 to 9
		// have a label.
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (down && actionCode != MotionEvent.ACTION_DOWN && actionCode != MotionEvent.ACTION_POINTER_DOWN) {
			sb.append("ERRORE CODE PER DOWN ");
			rv = false;
		}
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
		        || actionCode == MotionEvent.ACTION_POINTER_UP) {
		    // For POINTER_DOWN and POINTER_UP, the bits above ACTION_POINTER_ID_SHIFT carry the
		    // pointer that changed.
		    sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		    sb.append(")" );
		}
		sb.append("[" );
		// Lists each pointer as its index, its id and integer coordinates, separated by
		// semicolons.
		for (int i = 0; i < event.getPointerCount(); i++) {
		    sb.append("#" ).append(i);
		    sb.append("(pid " ).append(event.getPointerId(i));
		    sb.append(")=" ).append((int)event.getX(i));
		    sb.append("," ).append((int)event.getY(i));
		    if (i + 1 < event.getPointerCount())
		        sb.append(";" );
		}
		sb.append("]" );
		return rv;		
	} // dumpEvent

	/**
	 * Secondary-pointer down and up events report the pointer in the action's high bits; any other
	 * action falls back to the id of pointer 0.
	 */
	public int getEventPid(MotionEvent event) {
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;		
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	        || actionCode == MotionEvent.ACTION_POINTER_UP)
	    	return action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	    else
	    	return event.getPointerId(0);
	} // getEventPid
	
	/* *************************
	 * Sound information
	 ************************* */
	
	public void sndHit()  {
		// Picks one loaded variant at random so repeated hits vary.
		mHitSound[r.nextInt(mHitSound.length)].play();
	} // sndHit

	public void sndGoal()  {
		mGoalSound[r.nextInt(mGoalSound.length)].play();
	} // sndGoal

	public void sndBounce()  {
		mBounceSound[r.nextInt(mBounceSound.length)].play();
	} // sndBounce


	
	/**
	 * Touches in the lower half drive blue, and the upper half drives red only in multiplayer.
	 * Other actions, such as ACTION_UP, and presses on a mallet already controlled return false.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (!isToast) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				if (pSceneTouchEvent.getY() > CAMERA_HEIGHT / 2) {// Only if in the right player area
					if (!bluePlayerSprite.isControlled()) {
						// The mallet jumps so its centre is under the finger, then takes control
						// with the grab point at its centre.
						bluePlayerSprite.setPosition(pSceneTouchEvent.getX() - PLAYER_SIZE / 2, pSceneTouchEvent.getY() - PLAYER_SIZE / 2);
						bluePlayerSprite.actionDown(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
						return true;
					}
				} else
					if (multiPlayer && !redPlayerSprite.isControlled()) {
						redPlayerSprite.setPosition(pSceneTouchEvent.getX() - PLAYER_SIZE / 2, pSceneTouchEvent.getY() - PLAYER_SIZE / 2);
						redPlayerSprite.actionDown(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
						return true;
					}
			} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
				if (pSceneTouchEvent.getY() > CAMERA_HEIGHT / 2) {// Only if in the right player area
					if (!bluePlayerSprite.isControlled()) {
						// A finger sliding into the half takes control first, so a move without a
						// prior down still drags the mallet.
						bluePlayerSprite.actionDown(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
						bluePlayerSprite.actionMove(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
						return true;
					} else {
						bluePlayerSprite.actionMove(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
						return true;
					}
					} else
						if (multiPlayer) {
							if (!redPlayerSprite.isControlled()){
								redPlayerSprite.actionDown(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
								redPlayerSprite.actionMove(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
										return true;
							} else {
								redPlayerSprite.actionMove(pSceneTouchEvent, PLAYER_SIZE / 2, PLAYER_SIZE / 2);
										return true;
							}
						}
					}
		}
		return false;
	} // onSceneTouchEvent

	/**
	 * Lower bound for a win's gain; the points check has an empty body, so this returns 1 for
	 * every player.
	 */
	public int minWinGain () {
		HockeyApplication hApp = getApp();
		if (hApp.getThePlayer().pts > 600) {
			
			// we have to define the level Of player in a dynamic way...
		}
		
		
		return 1;
	}
	
	/**
	 * The cast only succeeds when the application object is a HockeyApplication; otherwise it
	 * throws ClassCastException.
	 */
	public HockeyApplication getApp(){
        // Return the application instance
        return (HockeyApplication) getApplicationContext();
	} //getApp

	/**
	 * The game ends once either side has bestOfMatch match wins.
	 */
	public boolean checkGame () {
		boolean rv = false;
		if (redMatch >= bestOfMatch)
			rv = true;
		else
			if (blueMatch >=  bestOfMatch)
				rv = true;
		/* Do we have a winner?? */
		if (rv) {
			// The caller gets the totals and match counts; this result is set before TCBGame
			// finishes the activity.
			Intent dataRes = new Intent();
			dataRes.putExtra("totalRedPts", totalRedPts);
			dataRes.putExtra("totalBluePts", totalBluePts);
			dataRes.putExtra("redMatch", redMatch);
			dataRes.putExtra("blueMatch", blueMatch);
			setResult(RESULT_OK, dataRes);
			// Update this player information
			if (!multiPlayer) {
				// Only single-player games change the stored player; onKeyDown records a surrender.
				if (blueMatch > redMatch) {
					// Single-player win: the gain from guadagna is truncated to an int and raised
					// to at least minWinGain.
					int minGain = minWinGain();
					// need also a maxWinGain staticly defined
					getApp().getThePlayer().lastResult = Player.LAST_WIN;
					getApp().getThePlayer().totalMatch = getApp().getThePlayer().totalMatch + 1;
					getApp().getThePlayer().wonMatch = getApp().getThePlayer().wonMatch + 1;
					int gain = (int)guadagna(totalBluePts, totalRedPts, getApp().getThePlayer().pts, cpuLevel, winPts, bestOfMatch);
					if (gain < minGain)
						gain = minGain;
					getApp().getThePlayer().gain(gain);
				} else {
					// CPU won! We need to count defeat!
					getApp().getThePlayer().lastResult = Player.LAST_LOST;
					getApp().getThePlayer().totalMatch = getApp().getThePlayer().totalMatch + 1;
					getApp().getThePlayer().gain(0);
				}
			}
		}
		return rv;
	} // checkGame

	/**
	 * Gain for a blue win against the AI: the per-point value palio / spread is scaled by the
	 * score ratio. For cpuLevel 100, player 0, winPts 15 and bestOf 3, spread is 75 and ptStep is
	 * 1.33. With totals of 30 to 10 the ratio is 32 / 12, about 2.67, giving 3.56, which checkGame
	 * truncates to 3.
	 */
	public float guadagna (float totBlue, float totRed, float ptPlayer, float ptAI, int winPts, int bestOf) {
		// This goes negative when the player's points exceed cpuLevel, and checkGame's minimum
		// then applies.
		float palio = ptAI - ptPlayer; // points at stake
		float spread = winPts * Math.min(maxBestOf, bestOf + 2);
		float ptStep = palio / spread; // value of a single point
		// The +2 on both totals keeps the ratio finite when red has scored nothing.
		float stepGain = (totBlue + 2f) / (totRed + 2f);
		return stepGain * ptStep;
	}
	
	/**
	 * Checks red before blue and counts at most one match win per call; points are reset by start
	 * when the next match begins, not here.
	 */
	public boolean checkWin () {
		boolean rv = false;
		if (redPts >= winPts) {
			redMatch++;
			rv = true;
		} else if (bluePts >= winPts) {
			blueMatch++;
			rv = true;
		}
		return rv;
	} // checkWin

	public void drawInfo() {
		redText.setText(String.valueOf(redPts));
		blueText.setText(String.valueOf(bluePts));
		redMatchText.setText(String.valueOf(redMatch));
		blueMatchText.setText(String.valueOf(blueMatch));
	} // drawInfo
	

	/**
	 * Leaving with BACK while red is ahead counts as a surrender.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK press of a hold is checked; the key then goes on to the default
		// handling either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// A surrender returns the totals as a normal result; in single player it counts the
			// match as a surrender without calling gain.
			if(this.checkSurrender()){
				Intent dataRes = new Intent();
				dataRes.putExtra("totalRedPts", totalRedPts);
				dataRes.putExtra("totalBluePts", totalBluePts);
				dataRes.putExtra("redMatch", redMatch);
				dataRes.putExtra("blueMatch", blueMatch);
				setResult(RESULT_OK, dataRes);
				if (!multiPlayer) {
					getApp().getThePlayer().lastResult = Player.LAST_SURRENDER;
					getApp().getThePlayer().totalMatch = getApp().getThePlayer().totalMatch + 1;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	} //onKeyDown

	public boolean checkSurrender () {
		// Red leads on points in the current match and is not behind on matches.
		if ((redPts > bluePts) && (redMatch >= blueMatch))
			return true;
		// Or the points are tied at match point, such as 14 to 14 with winPts 15, and red is not
		// behind on matches.
		if ((redPts == bluePts) && (redPts == (winPts - 1)) && (redMatch >= blueMatch))
			return true;
		return false;
	} // checkSurrender
	
	/**
	 * Resets only the current match's points; match counts and totals carry over.
	 */
	public void start () {
		redPts = 0;
		bluePts = 0;
		drawInfo();
		toastWait(getString(R.string.toastStart), 4, ACTION_START);
	} // start

	/**
	 * Runs on the UI thread. isToast freezes goal detection, the speed cap, the AI and touch input
	 * until the callback clears it; physics keeps stepping meanwhile. The timer auto-resets, so
	 * each callback must unregister its own handler.
	 */
	public void toastWait (final String toast, final int seconds, final int action) {
	    runOnUiThread(new Runnable() {
	        public void run () {
	        	String msg = toast;
	    		ITimerCallback cb;
	        	isToast = true;
	    		if (action == ACTION_START)
	    			cb = new TCBStart();
	    		else if (action == ACTION_ENDMATCH) {
	    			// The winner suffix compares points after a match and match counts after the
	    			// game; a tie names blue.
	    			if (redPts > bluePts)
	    				msg = msg + " " + getString(R.string.red);
	    			else
	    				msg = msg + " " + getString(R.string.blue);
	    			cb = new TCBMatch();
	    		} else {
	    			if (redMatch > blueMatch)
	    				msg = msg + " " + getString(R.string.red);
	    			else
	    				msg = msg + " " + getString(R.string.blue);
	    			cb = new TCBGame();
	    		}
				// Fires after the given number of seconds; the callback chosen above decides what
				// follows.
				TimerHandler th = new TimerHandler(seconds, true, cb);
	            // Registered on the engine's current scene, so toastWait needs onLoadScene to have
	            // returned.
	            mEngine.getScene().registerUpdateHandler(th);
	            Toast.makeText(Hockey.this, msg, Toast.LENGTH_LONG).show();
	        } // end run
	    }); // end new runnable
	} // toastWait
	
	
	/** Timer Call Back classes */
	private class TCBGame implements ITimerCallback {
		/**
		 * Fires after the game toast: it clears the freeze, stops its own timer and finishes with
		 * the result checkGame set.
		 */
		public void onTimePassed(final TimerHandler pTimerHandler) {
			isToast = false;
			mEngine.getScene().unregisterUpdateHandler(pTimerHandler);
			finish(); // end of match!!!
		}
	} // TCBGame

	private class TCBMatch implements ITimerCallback {
		/**
		 * After a match toast, start resets the points and shows the start toast, so play stays
		 * frozen until TCBStart runs.
		 */
		public void onTimePassed(final TimerHandler pTimerHandler) {
			isToast = false;
			mEngine.getScene().unregisterUpdateHandler(pTimerHandler);
			// start of match!!!
			start();
		}
	} // TCBMatch

	private class TCBStart implements ITimerCallback {
		/**
		 * Clears the freeze after the start toast and stops its own timer.
		 */
		public void onTimePassed( final TimerHandler pTimerHandler) {
			isToast = false;
			mEngine.getScene().unregisterUpdateHandler(pTimerHandler);
		}
	} // TCBStart
	
	
	/**
	 * Load the menu and pause the physics.
	 * @see org.anddev.andengine.ui.activity.BaseGameActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
    	// Pausing only works on the pauseable world; with any other world this returns false and
    	// no menu is shown.
    	boolean res = false;
        if (mPhysicsWorld instanceof PauseableFixedStepPhysicsWorld) {
        	PauseableFixedStepPhysicsWorld pWorld = (PauseableFixedStepPhysicsWorld) mPhysicsWorld;
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menuplay, menu);
	        pWorld.setPaused(true);	    
	        res = true;
    	}
        return res;
    } // onCreateOptionsMenu
	

	/**
	 * We handle the menu (e.g. pause)
	 * TODO new menu items has to be added
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	    // Resume shows a toast and waits three seconds before ResumeGame unpauses the world.
	    case R.id.resume: // Resume game (from pause)
	    	Toast.makeText (this, getString(R.string.resuming), Toast.LENGTH_SHORT).show();
			ITimerCallback cb = new ResumeGame();
			TimerHandler th = new TimerHandler(3f, true, cb);
            mEngine.getScene().registerUpdateHandler(th);	            
	        // The next opening builds the menu again, so it pauses again.
	        invalidateOptionsMenu();
	        break;
	    } // switch
        // Every item counts as handled, including ones the switch does not list.
        return true;
    } // OnOptionItemSelected


	private class ResumeGame implements ITimerCallback {
		public void onTimePassed(final TimerHandler pTimerHandler) {
	        // Unpausing and removing this repeating timer both happen only for the pauseable
	        // world.
	        if (mPhysicsWorld instanceof PauseableFixedStepPhysicsWorld) {
	        	PauseableFixedStepPhysicsWorld pWorld = (PauseableFixedStepPhysicsWorld) mPhysicsWorld;
	        	pWorld.setPaused(false);
	        	mEngine.getScene().unregisterUpdateHandler(pTimerHandler);
	        }
		}
	} // ResumeGame
} // Hockey
