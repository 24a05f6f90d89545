/*
 * Drags a physics body with a Box2D mouse joint from touch input. actionDown records the touch
 * point, then on the update thread replaces any earlier joint and anchor body with new ones at the
 * touch and settles which pointer id this sprite follows. actionMove, also on the update thread,
 * reads that pointer, clamps it to limits held by hokey, moves the body partway back toward the
 * previous point, triples its velocity and retargets the joint. lastX and lastY carry the previous
 * clamped point from one call to the next.
 */
package net.belvenor.beta.hockey;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MJ2ControllerSprite extends ControllerSprite{
	
	public Body myBody = null;
	float lastX, lastY;
	
	public MJ2ControllerSprite(int pX, int pY, int pWidth, int pHeight, TextureRegion pTextureRegion, Hockey owner) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, owner);
	}
	
	/**
	 * Looks the body up once and caches it; a null result is not cached, so the lookup repeats
	 * until a body exists.
	 */
	public Body getMyBody(){
		if(myBody==null)
			myBody = hokey.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
		return myBody;
	}

	@Override
	public void actionDown(final TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		lastX = pSceneTouchEvent.getX();
		lastY = pSceneTouchEvent.getY() + yOffset;
		// Joint and body changes are queued onto the physics update thread instead of running on
		// the touch thread.
		hokey.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				// Destroying the old joint and its anchor body first keeps one joint per sprite,
				// and leaves mjActive null for the block below.
				if (mjActive != null) {
					hokey.mPhysicsWorld.destroyJoint(mjActive);
					hokey.mPhysicsWorld.destroyBody(groundBody);
					mjActive = null;
				}
				if(mjActive==null){
					MotionEvent m = pSceneTouchEvent.getMotionEvent();
					boolean actionOk = hokey.dumpEvent(m, name, true);
					// When the event dump reports failure and the other sprite holds an active
					// joint on this same pointer id, this sprite takes the id 1 minus that one, so
					// other id 0 gives 1.
					pPointerId = hokey.getEventPid(m);
					// 999 marks a pointer id that is not assigned
					if(!actionOk && other!=null && other.mjActive!=null && 
							other.pPointerId!=999 &&
							pPointerId == other.pPointerId)
						pPointerId = 1-other.pPointerId;
					// The anchor is the touch point in metres, pixels divided by pixelToMeteRatio,
					// with yOffset added to y just as for lastY.
					Vector2 vector = new Vector2(pSceneTouchEvent.getX() / pixelToMeteRatio, (pSceneTouchEvent.getY()+yOffset) / pixelToMeteRatio);
					
					final BodyDef groundBodyDef = new BodyDef();
					groundBodyDef.position.set(vector);
			        groundBody = hokey.mPhysicsWorld.createBody(groundBodyDef);
			        
			        mjActive = hokey.createMouseJoint(MJ2ControllerSprite.this, 0,  0, groundBody );
				}
			}
		});
	}

	@Override
	public void actionMove( final TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		hokey.runOnUpdateThread(new Runnable(){
			public void run() {
				// findPointerIndex gives -1 when the tracked finger is absent from this event, and
				// then the move is ignored.
				int i = pSceneTouchEvent.getMotionEvent().findPointerIndex(pPointerId);
				if (mjActive != null && i!=-1) {
					
					float x = pSceneTouchEvent.getMotionEvent().getX(i) * hokey.xRapp;
					float y = pSceneTouchEvent.getMotionEvent().getY(i) * hokey.yRapp;
					y += yOffset;
					// Clamp y to PMIN_Y to PMAX_Y and x to MIN_X to MAX_X.
					if(y>hokey.PMAX_Y) y=hokey.PMAX_Y;
					if(y<hokey.PMIN_Y) y=hokey.PMIN_Y;
					if(x>hokey.MAX_X) x=hokey.MAX_X;
					if(x<hokey.MIN_X) x=hokey.MIN_X;
					
					
					Vector2 vec = new Vector2(x / pixelToMeteRatio, y / pixelToMeteRatio);
					// Example: lastX 30 and x 60 give realX = 60 + (30 - 60) / 3 = 50.
					// Place the body a third of the way back towards the previous point
					float realX = x + (lastX-x)/3;
					float realY = y + (lastY-y)/3;
					
					Vector2 sp = new Vector2(realX/pixelToMeteRatio, realY/pixelToMeteRatio);
					// Body and sprite are moved to the same smoothed point so the drawing stays on
					// the physics body.
					getMyBody().setTransform(sp, 0);
					setPosition(realX, realY);
					
					getMyBody().setLinearVelocity(getMyBody().getLinearVelocity().scl(3));
					
					// The clamped point, not the smoothed one, becomes the base for the next move.
					lastX = x;
					lastY = y;

					// The joint target is the clamped point, ahead of the smoothed body position.
					mjActive.setTarget(vec);
				}
			}});
	}

}
