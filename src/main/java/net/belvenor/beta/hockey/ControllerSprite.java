/*
 * Drives a player paddle on the Box2D table either from touches or from a CPU routine, in both
 * cases by moving the target of a mouse joint that pulls the paddle's body. Touch events reach
 * onAreaTouched, which queues joint creation, retargeting and teardown as Runnables for hokey's
 * runOnUpdateThread. Each grab creates a fresh static ground body plus joint, and release destroys
 * both. For a CPU paddle, aiSetup must run first: it builds a permanent joint, tunes mass and
 * joint force from cpuLevel, and fills the cached sizes and forces that proUpdate reads. Each
 * later call of update or aiUpdate2 turns the disk position into a clamped target in meters, while
 * hang and hangCount detect a disk stuck near the top edge and force an escape move.
 */
package net.belvenor.beta.hockey;

import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import java.util.Random;

import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * 
 * Classe dello sprite Player 
 * 
 */
public class ControllerSprite extends Sprite implements IControllerSprite {
	
	// for AI
	/** Livello minimo della CPU */
	public final static int MIN_LEVEL = 25;
	/** Livello massimo della CPU */
	public final static int MAX_LEVEL = 1000;
	public final static int NOGAIN_LEVEL = 600;
	
	/**
	 * FORCE starts at FORCE_BASE, and aiSetup recomputes force, damping and frequency from
	 * cpuLevel.
	 */
	public final static float FORCE_BASE = 1000.0f;
    public final static float FREQ_BASE = 5.0f;
    public final static float DAMP_BASE = 4.0f;

    /**
     * Once hangCount exceeds this during consecutive near-stationary disk readings close to the
     * top edge, the AI starts an escape by setting hang.
     */
    static final int hangLimit = 10;

    /** Padre */
    public Hockey hokey;
    
	/**
	 * Android pointer id this paddle follows; aiSetup gives the CPU paddle 999, and actionDown's
	 * pointer-clash check skips a paddle with that id.
	 */
	public int pPointerId;
	/**
	 * Pixels per Box2D meter: every position passed to the physics world is divided by it, so 96
	 * px becomes 3 m.
	 */
	public float pixelToMeteRatio = 32.0f ;
	
	/** Il ground body. usato per settare il target del cursore nel mouse joint */
	public Body groundBody = null;
	
	/**
	 * The joint pulling this paddle; it is non-null while a finger or the AI steers it, and it is
	 * always destroyed together with groundBody.
	 */
	public MouseJoint mjActive;

	// Controller dell'altro giocatore
	public ControllerSprite other = null;

	/**
	 * Label passed to dumpEvent and written to the log.
	 */
	public String name = "none";

	public Random r = new Random();

	/**
	 * Pixels added to a touch's y before it becomes a physics or sprite position.
	 */
	public int yOffset = 0;
	boolean isAI = false;
	public int cpuLevel = 0;
	public boolean defensive = false;
	
	/** Forza massima del mouse joint */
	float FORCE = FORCE_BASE;
	/** Passaggio in limbo */
	int hang = 0;
	/** Conteggio limbo */
	int hangCount = 0;
	/**
	 * Disk position from the previous AI call, used for stuck detection and, in aiUpdate2, to get
	 * the disk's displacement per call.
	 */
	float lastX = 0.0f;
	float lastY = 0.0f;
	/** Flag di boost */
	boolean boost = false;
	/** Ultima posizione del controller */
	float myLastX = 0.0f;
	/**
	 * Paddle position from the previous AI call: the center in proUpdate, the top-left in
	 * aiUpdate2.
	 */
	float myLastY = 0.0f;

    /**
     * True while a mouse joint exists, whether from a touch or from aiSetup.
     */
    public boolean isControlled() {
    	return mjActive != null;
    }

    /**
     * Costruttore
     * 
     * @param pX coord iniz
     * @param pY coord iniz
     * @param pWidth larghezza
     * @param pHeight altezza
     * @param pTextureRegion immagine
     * @param owner il gioco
     */
    public ControllerSprite(int pX, int pY, int pWidth, int pHeight, TextureRegion pTextureRegion, Hockey owner) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
        this.hokey = owner;
    }

    @Override
    public void actionDown( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
            // The physics world is changed inside a Runnable handed to runOnUpdateThread, not
            // directly in the touch callback.
            this.hokey.runOnUpdateThread( new Runnable() {
                    @Override
                    public void run() {
                            // A previous grab's joint and ground body are removed first, so each
                            // paddle owns at most one joint and one ground body.
                            if ( ControllerSprite.this.mjActive != null ) {
                            	ControllerSprite.this.hokey.mPhysicsWorld.destroyJoint( ControllerSprite.this.mjActive );
                            	ControllerSprite.this.hokey.mPhysicsWorld.destroyBody( ControllerSprite.this.groundBody );
                            	ControllerSprite.this.mjActive = null;
                            }

                            if ( ControllerSprite.this.mjActive == null ) {
                                    MotionEvent m = pSceneTouchEvent.getMotionEvent();
                                    // dumpEvent's result and getEventPid decide which pointer id
                                    // this grab follows.
                                    boolean actionOk = ControllerSprite.this.hokey.dumpEvent( m, ControllerSprite.this.name, true );
                                    ControllerSprite.this.pPointerId = ControllerSprite.this.hokey.getEventPid( m );
                                    // When dumpEvent reports false and the other paddle is
                                    // grabbed, isn't the CPU one (id 999) and already follows the
                                    // same pointer, this one takes the other of ids 0 and 1: other
                                    // on 0 gives this 1.
                                    if ( actionOk == false && ControllerSprite.this.other != null && ControllerSprite.this.other.mjActive != null &&
                                                    ControllerSprite.this.other.pPointerId != 999 && ControllerSprite.this.pPointerId == ControllerSprite.this.other.pPointerId ) {
                                            ControllerSprite.this.pPointerId = 1 - ControllerSprite.this.other.pPointerId;
                                    }

                                    // The ground body sits at the touch point in meters, with
                                    // yOffset applied first: touch (64, 96) with yOffset 0 gives
                                    // (2, 3).
                                    Vector2 vector = new Vector2( pSceneTouchEvent.getX() / ControllerSprite.this.pixelToMeteRatio, (pSceneTouchEvent.getY() + ControllerSprite.this.yOffset) / ControllerSprite.this.pixelToMeteRatio );
                                    BodyDef groundBodyDef = new BodyDef();
                                    groundBodyDef.position.set( vector );
                                    ControllerSprite.this.groundBody = ControllerSprite.this.hokey.mPhysicsWorld.createBody( groundBodyDef );
                                    ControllerSprite.this.mjActive = ControllerSprite.this.hokey.createMouseJoint( ControllerSprite.this, 0, 0, ControllerSprite.this.groundBody );
                            }
                    }
            } );
    }

    @Override
    public void actionMove( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
            this.hokey.runOnUpdateThread( new Runnable() {
                    @Override
                    public void run() {

                            // findPointerIndex gives -1 when the followed pointer isn't in this
                            // event, and then the target stays where it was.
                            int i = pSceneTouchEvent.getMotionEvent().findPointerIndex(ControllerSprite.this.pPointerId);
                            if ( ControllerSprite.this.mjActive != null && i != -1 ) {
                            	// Coordinates come from the followed pointer's own index, scaled
                            	// by xRapp and yRapp, rather than from the scene event's single
                            	// position.
                            	float x = pSceneTouchEvent.getMotionEvent().getX(i) * ControllerSprite.this.hokey.xRapp;
                            	float y = pSceneTouchEvent.getMotionEvent().getY(i) * ControllerSprite.this.hokey.yRapp;
                            	y = y + ControllerSprite.this.yOffset;
                           
                            	// Blocco i controller nel loro campo
		                   		if ( y > ControllerSprite.this.hokey.PMAX_Y ) {
		                   			y = ControllerSprite.this.hokey.PMAX_Y;
		                   		}
		                   		if ( y < ControllerSprite.this.hokey.PMIN_Y ) {
		                   			y = ControllerSprite.this.hokey.PMIN_Y;
		                   		}
		                   		// Stesso per le ascisse
		                   		if ( x > ControllerSprite.this.hokey.MAX_X ) {
		                   			x = ControllerSprite.this.hokey.MAX_X;
		                   		}
		                   		if ( x < ControllerSprite.this.hokey.MIN_X ) {
		                   			x = ControllerSprite.this.hokey.MIN_X;
		                   		}
                                // The clamped pixels become the joint target in meters, and the
                                // joint pulls the body toward it.
                                Vector2 target = new Vector2( x / ControllerSprite.this.pixelToMeteRatio, y / ControllerSprite.this.pixelToMeteRatio );
                                ControllerSprite.this.mjActive.setTarget( target );
                            }
                    }
            } );
    }
    
    @Override
    public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
            // Touches are ignored while isToast is set, yet the method still returns true, so the
            // event counts as handled either way.
            if ( this.hokey.isToast == false ) {
                    switch ( pSceneTouchEvent.getAction() ) {
                    // Releasing or leaving the area ends the grab by destroying the joint and its
                    // ground body on the update thread.
                    case MotionEvent.ACTION_OUTSIDE :
                    case TouchEvent.ACTION_UP:
                            this.hokey.runOnUpdateThread( new Runnable() {
                                    @Override
                                    public void run() {
                                            if ( ControllerSprite.this.mjActive != null ) {
                                            	ControllerSprite.this.hokey.mPhysicsWorld.destroyJoint( ControllerSprite.this.mjActive );
                                            	ControllerSprite.this.hokey.mPhysicsWorld.destroyBody( ControllerSprite.this.groundBody );
                                            	ControllerSprite.this.mjActive = null;
                                            }
                                    }
                            } );
                            break;
                    case TouchEvent.ACTION_DOWN:
                    	Log.d( "Hokey", this.name + ".HOCKEY.DOWN" );
                            this.actionDown( pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY );
                            break;
                    case TouchEvent.ACTION_MOVE:
                            MotionEvent m = pSceneTouchEvent.getMotionEvent();
                            // Pointer ids are unique within one MotionEvent, so actionMove runs at
                            // most once, and only if this paddle's pointer is in the event.
                            for ( int i = 0; i < m.getPointerCount(); i++ ) {
                                    if ( this.pPointerId == m.getPointerId( i ) ) {
                                            this.actionMove( pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY );
                                    }
                            }
                            break;
                    default :
                    }
            }
            return true;
    }

	/** Linea di debug verso la posizione prevista */
	Line connectionLine;
	/**
	 * Da chiamarsi nella fase di creazione.
	 * 
	 * @param level
	 * @param scene
	 */
	void aiSetup( int level, Scene scene ) {
		// Marks this as the CPU paddle for actionDown's pointer-clash check.
		pPointerId = 999;
		// The permanent AI joint starts at the sprite's current top-left position converted to
		// meters.
		Vector2 position = new Vector2(getX() / pixelToMeteRatio, getY() / pixelToMeteRatio);
		BodyDef groundBodyDef = new BodyDef();
		groundBodyDef.position.set(position);
		groundBody = hokey.mPhysicsWorld.createBody(groundBodyDef);
		mjActive = hokey.createMouseJoint(this, 0, 0, groundBody);
		cpuLevel = level;
		// FORCE, damp, freq and mass.mass are each reassigned below, and only the last assignment
		// of each is applied to the body and joint.
		FORCE = FORCE_BASE + cpuLevel * 10;
		float damp = DAMP_BASE + cpuLevel / 333.0f;
		float freq = FREQ_BASE + cpuLevel / 50.0f;
		
		FORCE = 100 + cpuLevel * 10;
				
		Body playerBody = hokey.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);

		MassData mass = new MassData();
		mass.mass = (float) Math.exp((1001 - cpuLevel) / 400) + 5.0f;
		damp = 20.0f - cpuLevel / 60.0f;
		freq = 10.0f + cpuLevel / 25.0f;
		
		mass.mass = (float) Math.exp((1001 - cpuLevel) / 200) + 5.0f;

		// (1001 - cpuLevel) / 200 is integer division, so the exponent moves in whole steps:
		// cpuLevel 600 gives 401 / 200 = 2 and a mass of e^2 + 8 ≈ 15.4, while cpuLevel 25 gives 4
		// and about 62.6.
		mass.mass = (float) Math.exp((1001 - cpuLevel) / 200) + 8.0f;
		FORCE = 1000.0f + cpuLevel * 6;

		// Forza con la quale raggiunge il target. *** Minore, lento, ma preciso ***
		FORCE = 2000.0f + cpuLevel * 4;

		// *** Da calibrare ***
		FORCE = 2000.0f + cpuLevel * 5;
		// Final tuning for cpuLevel 600: FORCE 2000 + 3000 = 5000, damp 20 - 6 = 14, freq 20 + 24
		// = 44; higher levels get a stronger, stiffer, less damped joint.
		damp = 20.0f - cpuLevel / 100.0f;
		freq = 20.0f + cpuLevel / 25.0f;

		// This sprite must already be connected to a body, since playerBody is used without a null
		// check.
		playerBody.setMassData(mass);
		mjActive.setMaxForce(FORCE);
		mjActive.setDampingRatio(damp);
		mjActive.setFrequency(freq);
		isAI = true;
		
		// Caches for proUpdate; they stay 0 until this runs, so proUpdate needs aiSetup first.
		halfPlayerSize = hokey.PLAYER_SIZE / 2;
		dblPlayerSize = hokey.PLAYER_SIZE * 2;
		halfDiskSize = hokey.DISK_SIZE / 2;
		halfHeight = hokey.CAMERA_HEIGHT / 2;
		halfWidth = hokey.CAMERA_WIDTH / 2;
		halfPlDiskSize = halfPlayerSize + halfDiskSize;
		// Derived from the final FORCE: 5000 gives 15000, 50000 and 25,000,000.
		FORCE3 = FORCE * 3;
		FORCE10 = FORCE * 10;
		FORCEFORCE = FORCE * FORCE;
		
		// dbg
		connectionLine = new Line(0.0f, 0.0f, 0.0f, 0.0f);
		// Debug line that the aiUpdate methods move from the paddle to the predicted disk
		// position.
		scene.getTopLayer().addEntity(connectionLine);
	}
	
	/**
	 * Aggiornamento
	 * @param x posizione del disco
	 * @param y posizione del disco
	 */
	void update(float x, float y) {
		// Both branches call proUpdate, so every cpuLevel gets the same routine; x and y are the
		// disk's top-left pixels.
		if (cpuLevel < MAX_LEVEL) {
			proUpdate(x, y);	
		}
		else {
			proUpdate(x, y);
		}	
	}
	
	/** Cache */
	private float halfPlayerSize;
	private float halfDiskSize;
	private float halfHeight;
	private float halfWidth;
	private float dblPlayerSize;
	/** Cache */
	private float halfPlDiskSize;
	private float FORCE3;
	private float FORCE10;
	private float FORCEFORCE;

	/**
	 * Simpler AI step, used by aiUpdate2 and aiUpdate when they produce no prediction; it aims at
	 * the disk center, compared against the paddle's top-left y, with no approach offset.
	 */
	void noobUpdate(float x1, float y1) {
		if (mjActive != null) {
			boolean frena = false;
			float currentY = getY();
		
			// Disk center in pixels, from its top-left corner.
			float nX = x1 + hokey.DISK_SIZE / 2;
			float nY = y1 + hokey.DISK_SIZE / 2;
			
			// An escape still in progress overrides the target y for this call and restarts the
			// stuck counter.
			if (hang > 0) {
				nY = hokey.MAX_Y;
				hang--;
				hangCount = 0;
			}
			boost = false;
			
			// The disk is above the paddle's top edge: aim two player sizes beside it, toward the
			// horizontal center, and use ten times the force to get around it.
			if (nY < currentY) {
				boost = true;
				if (nX < hokey.CAMERA_WIDTH / 2) 
					nX += hokey.PLAYER_SIZE * 2;
				else
					nX -= hokey.PLAYER_SIZE * 2;
			}
			// A disk beyond MAX_Y plus one disk size is out of reach, so the paddle retreats to
			// MIN_Y at the center with a capped force, and any escape is cleared.
			if (nY > hokey.MAX_Y + hokey.DISK_SIZE) {
				nY = hokey.MIN_Y;
				frena = true;
				hang = 0;
				hangCount = 0;
			}
			else {
				// Each reading where the disk's y moved by less than sqrt(10) ≈ 3.2 px and y stays
				// under 20 adds one to hangCount; once hangCount exceeds hangLimit, an escape of 5
				// calls starts, and any larger move resets the count.
				if (hangCount > 0) {
					float dY = lastY - y1;
					if (dY * dY < 10 && y1 < 20) {
						hangCount++;	
						lastX = x1;
						lastY = y1;
						if (hangCount > hangLimit) {
							hang = 5;
						}
					}
					else { 
						hangCount = 0;
					}
				}
				else {
					lastX = x1;
					lastY = y1;
					hangCount++;
				}
			}
			// During an escape nY flips: any value but MAX_Y becomes MAX_Y, and MAX_Y, as set at
			// the start of an ongoing escape, becomes MIN_Y.
			if (hang > 0) {
				if (nY != hokey.MAX_Y)
					nY = hokey.MAX_Y;
				else
					nY = hokey.MIN_Y;
			}
			// Protezione dai gol
			if (nY < hokey.MIN_Y) { 
				nY = hokey.MIN_Y;
			}
			// Protezione bordi
			if (nX > hokey.MAX_X) {
				nX = hokey.MAX_X;
			}
			else {
				if (nX < hokey.MIN_X) {
					nX = hokey.MIN_X;
				}
			}
			
			// Braking also puts x back at the center after the border clamp.
			if (frena) {
				nX = hokey.CAMERA_WIDTH / 2;
			}
			// Pixels to meters; dist is then measured in meters from the joint's anchor on the
			// paddle.
			nY /= pixelToMeteRatio;
			nX /= pixelToMeteRatio;
			Vector2 target = new Vector2(nX, nY);
			Vector2 start = mjActive.getAnchorB();
			float dist = target.dst(start); 
			if (frena) {
				// While braking, the force cap shrinks with distance: 2 m away gives min(FORCE,
				// 400).
				mjActive.setMaxForce(Math.min(FORCE, 200 * dist));
			}
			else {
				// Disperato
				if (hang > 0) {
					// An escape pulls with FORCE squared.
					mjActive.setMaxForce(FORCE * FORCE);
				}
				else {
					mjActive.setMaxForce(boost ? (FORCE * 10) : FORCE);
				}
			}

			mjActive.setTarget(target);
		}
	}
	
	/**
	 * Main AI step: it works from both centers, aims to the disk's side and above it when the
	 * paddle is far away, and raises the force when close to the disk or going around it.
	 */
	void proUpdate(float x, float y) {
		if (mjActive != null) {
			// Centers of the paddle and the disk in pixels; the squared distance lets the code
			// compare with SQUARED_MIN without a square root.
			float currentX = getX() + halfPlayerSize;
			float currentY = getY() + halfPlayerSize;
			boolean frena = false;
			float nX = x + halfDiskSize;
			float nY = y + halfDiskSize;
			// Quadrato della distanza tra il controller e il disco
			float sqDistance = (currentX - nX) * (currentX - nX) + (currentY - nY) * (currentY - nY);
			
			// An escape in progress aims at the horizontal center at MIN_Y.
			if (hang > 0) {
				nY = hokey.MIN_Y;
				nX = halfWidth;
				hang--;
				hangCount = 0;
			}
			boost = false;
			
			// Same side-step as in noobUpdate, with the offset taken from the cached
			// dblPlayerSize.
			if (nY < getY()) {
				boost = true;
				if (nX < halfWidth) 
					nX += dblPlayerSize;
				else
					nX -= dblPlayerSize;
			}
			if (nY > hokey.MAX_Y + hokey.DISK_SIZE) {
				nY = hokey.MIN_Y;
				frena = true;
				hang = 0;
				hangCount = 0;
			}
			else {
				if (hangCount > 0) {
					float dY = lastY - y;
					// Same stuck test as in noobUpdate, but with a 5 px tolerance (25 squared) and
					// an escape of 10 calls.
					if (dY * dY < 25 && y < 20) {
						hangCount++;	
						lastX = x;
						lastY = y;
						if (hangCount > hangLimit) {
							hang = 10;
						}
					}
					else { 
						hangCount = 0;
					}
				}
				else {
					lastX = x;
					lastY = y;
					hangCount++;
				}
			}
			// Far from the disk, target x moves 100 times the horizontal gap further, so the
			// border clamp below pins it to MIN_X or MAX_X unless the gap is tiny, and target y
			// drops by one disk size plus a share of dblPlayerSize that grows with the gap; a 30
			// px gap with halfWidth 240 moves x by 3000 px and subtracts DISK_SIZE + dblPlayerSize
			// / 8 from y.
			if (sqDistance > hokey.SQUARED_MIN) {
				float diff = (nX - currentX);
				nX += 100 * diff;
				diff = Math.abs(diff);
				nY -= hokey.DISK_SIZE + dblPlayerSize * diff / halfWidth;
			}
			if (hang > 0) {
				if (nY != hokey.MAX_Y)
					nY = hokey.MAX_Y;
				else
					nY = hokey.MIN_Y;
			}
			// Protezione dai gol
			if (nY < hokey.MIN_Y) { 
				nY = hokey.MIN_Y;
			}
			// Protezione bordi
			if (nX > hokey.MAX_X) {
				nX = hokey.MAX_X;
			}
			else {
				if (nX < hokey.MIN_X) {
					nX = hokey.MIN_X;
				}
			}
			
			if (frena) {
				nX = halfWidth;
			}
			nY /= pixelToMeteRatio;
			nX /= pixelToMeteRatio;
			Vector2 target = new Vector2(nX, nY);
			Vector2 start = mjActive.getAnchorB();
			// XXX questo distance e' solo per frenare il disperato
			float dist = target.dst(start); 
			if (frena) {
				mjActive.setMaxForce(Math.min(FORCE, 200 * dist));
			}
			else {
				// Disperato
				if (hang > 0) {
					mjActive.setMaxForce(FORCEFORCE);
				}
				else { 
					// Boost takes 10 times the force, being within SQUARED_MIN of the disk takes 3
					// times, and any other case takes FORCE; all come from the caches set in
					// aiSetup.
					mjActive.setMaxForce(boost ? FORCE10 : (sqDistance < hokey.SQUARED_MIN ? FORCE3 : FORCE));
				}
			}

			mjActive.setTarget(target);
			myLastX = currentX;
			myLastY = currentY;
		}
	}

	/**
	 * Aggiornamento del mouse joint: solo l'algoritmo dell'IA
	 * @param disk 
	 * @param x
	 * @param y
	 */
	void update(Body disk, float x, float y) {
		// disk is passed on, but aiUpdate2 works from x and y alone.
		aiUpdate2(disk, x, y);
	}

	/** 
	 * Prova con l'homing: stima dove sara' il disco e vi dirige il cursore.
	 *  */
	void aiUpdate2(Body disk, float x, float y) {
		// Predicts where the disk will be from its pixel movement since the last call and steers
		// the joint there, falling back to noobUpdate when no prediction is made.
		Vector2 position = null; 
		Vector2 cpos = new Vector2( x, y );
		// Disk displacement since the previous call, in pixels per call.
		Vector2 deltaVCpu = new Vector2(x - lastX, y - lastY); 
		Vector2 cfer = new Vector2( getX(), getY() );
		Vector2 deltaVFer = new Vector2(getX() - myLastX, getY() - myLastY); 
		// deltaVFer is replaced by the gap from the paddle's top-left to the disk, so velGap below
		// is the disk's displacement minus that gap.
		deltaVFer.x = cpos.x - cfer.x;
		deltaVFer.y = cpos.y - cfer.y;
		// A prediction is made only when the disk moved along both axes; a purely horizontal,
		// purely vertical or absent move leaves position null.
		if (deltaVCpu.x != 0 && deltaVCpu.y != 0) {
			Vector2 botGap = cpos.cpy().sub( cfer );
			Vector2 velGap = deltaVCpu.cpy().sub( deltaVFer );
			float botGap_mag = (float) Math.sqrt( botGap.x * botGap.x +
					botGap.y * botGap.y );
			float velGap_mag = (float) Math.sqrt( velGap.x * velGap.x +
					velGap.y * velGap.y );
			// Estimated calls until contact; the disk is advanced by that many steps of its
			// displacement: magnitudes 100 and 20 give 5 steps, so a disk moving (4, -6) per call
			// is aimed at 20 px right and 30 px up.
			float timeToImpact = botGap_mag / velGap_mag;
			// Vector2.add changes cpos in place and returns it, so position and cpos are the same
			// vector and the log below prints the prediction as targetPos.
			position = cpos.add( new Vector2( deltaVCpu.x * timeToImpact, deltaVCpu.y * timeToImpact ) );
		}
		
		if (position != null) {
			float MAX_Y = (hokey.MAX_Y + hokey.DISK_SIZE);
			Vector2 target = new Vector2( position );
			// A predicted point past MAX_Y plus a disk size sends the paddle to (halfWidth, MIN_Y)
			// instead; any other prediction is converted to meters.
			if (position.y > MAX_Y) {
				target.y = hokey.MIN_Y / pixelToMeteRatio;
				target.x = halfWidth / pixelToMeteRatio;
			}
			else {
				target.y = position.y / pixelToMeteRatio ;
				target.x = position.x / pixelToMeteRatio;
			}

			mjActive.setTarget( target );
			Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "targetPos : x: " + cpos.x + ", " + "y: " + cpos.y + "oppPos : x: " + cfer.x + ", " + "y: " + cfer.y 
					+ "target : x: "+ target.x + ", y: " + target.y );
			// Debug line in pixels from the paddle's top-left to the prediction.
			connectionLine.setPosition(cfer.x, cfer.y, position.x, position.y);
		}
		else {
			noobUpdate(x, y);
		}
		// Stored for the next call's displacement; these are the same fields noobUpdate uses for
		// stuck detection.
		lastX = x;
		lastY = y;
		myLastX = getX();
		myLastY = getY();
	}

	/** Variante dell'homing basata sui body fisici */
	void aiUpdate( Body disk, float x, float y ) {
		// Same prediction as aiUpdate2, but in meters from the Box2D bodies' world centers and
		// linear velocities, so it needs no stored previous positions.
		Vector2 position = null; 
		Vector2 cpos = disk.getWorldCenter();
		Vector2 cpu = disk.getLinearVelocity();
		Body me = hokey.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
		Vector2 cfer = me.getWorldCenter();
		Vector2 fer = me.getLinearVelocity();
		if ( cpu.x != 0 && cpu.y != 0 ) {
		Vector2 botGap = cpos.cpy().sub( cfer );
		Vector2 velGap = cpu.cpy().sub( fer );
		float botGap_mag = (float) Math.sqrt( botGap.x * botGap.x +
				botGap.y * botGap.y );
		float velGap_mag = (float) Math.sqrt( velGap.x * velGap.x +
				velGap.y * velGap.y );
		float timeToImpact = botGap_mag / velGap_mag;
		position = cpos.add( new Vector2( cpu.x * timeToImpact, cpu.y * timeToImpact ) );
		}
		if (position != null ){
			// The threshold is converted to meters to match position; a prediction not past it
			// becomes the target unchanged, since it is already in meters.
			float MAX_Y = (hokey.MAX_Y + hokey.DISK_SIZE) / pixelToMeteRatio;
			Vector2 target = new Vector2( position );
			if (position.y > MAX_Y) {
				target.y = hokey.MIN_Y / pixelToMeteRatio;
				target.x = halfWidth / pixelToMeteRatio;
			}

			mjActive.setTarget( target );
			Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "targetPos : x: " + cpos.x + ", " + "y: " + cpos.y + "oppPos : x: " + cfer.x + ", " + "y: " + cfer.y 
					+ "target : x: "+ target.x + ", y: " + target.y );
			// Meters become pixels for the debug line.
			connectionLine.setPosition(cfer.x * pixelToMeteRatio, cfer.y * pixelToMeteRatio, target.x * pixelToMeteRatio, target.y * pixelToMeteRatio);
		}
		else {
			noobUpdate(x, y);
		}
	}


}
