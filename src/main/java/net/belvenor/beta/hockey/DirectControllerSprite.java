/*
 * Lets a finger move the paddle's body directly instead of through a mouse joint. A down touch
 * marks the paddle grabbed and records the point. Each move of the followed pointer then teleports
 * the body to the touch point with setTransform, gives it a small velocity from the movement, and
 * places the sprite around that point. Release zeroes the velocity and drops the cached body.
 */
package net.belvenor.beta.hockey;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class DirectControllerSprite extends ControllerSprite {
        /**
         * These shadow ControllerSprite's lastX and lastY, so the last touch point here stays
         * separate from the parent's AI state.
         */
        float lastX;
        float lastY;

        /**
         * True between a down event and an up or outside event; moves are ignored at other times.
         */
        public boolean mGrabbed = false;
        
        public Body myBody = null;

        public DirectControllerSprite(int pX, int pY, int pWidth, int pHeight,
                        TextureRegion pTextureRegion, Hockey owner) {
                super(pX, pY, pWidth, pHeight, pTextureRegion, owner);
        }
        
        /**
         * Looks the body up on first use and caches it; onAreaTouched clears the cache on release,
         * so the next grab looks it up again.
         */
        public Body getMyBody() {
                if (myBody == null) {
                        myBody = hokey.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                }

                return myBody;
        }
        
    @Override
    public void actionDown( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
    	// Unlike the parent, nothing is created in the physics world here; only the starting point
    	// is recorded.
    	mGrabbed = true;
        lastX = pSceneTouchEvent.getX();
        lastY = pSceneTouchEvent.getY();
    }

    @Override
    public void actionMove( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
    	if ( mGrabbed ) {
                Body body = getMyBody();
                if ( body != null ) {
                	// Movement since the last point, in meters, scaled by 0.01: a 32 px drag to
                	// the right gives a velocity of (0.01, 0).
                	Vector2 sp = new Vector2( pSceneTouchEvent.getX() / pixelToMeteRatio, (pSceneTouchEvent.getY() + yOffset) / pixelToMeteRatio );
                	sp.sub(lastX / pixelToMeteRatio, (lastY + yOffset) / pixelToMeteRatio);
                	sp.scl(0.01f);
            	
                    // The body's position jumps to the touch point, and the sprite's top-left goes
                    // half a player size up and left of it.
                    body.setTransform(new Vector2(pSceneTouchEvent.getX() / pixelToMeteRatio, 
                    		(pSceneTouchEvent.getY() + yOffset ) / pixelToMeteRatio), 0.0f);

                    body.setLinearVelocity( sp );
                    setPosition(pSceneTouchEvent.getX() - hokey.PLAYER_SIZE / 2, pSceneTouchEvent.getY() + yOffset - hokey.PLAYER_SIZE / 2);
            	}
            	// Updated even when no body was found, so the next move measures from this point.
            	lastX = pSceneTouchEvent.getX();
	            lastY = pSceneTouchEvent.getY();
            }
    	}
    
    @Override
    public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
            if ( this.hokey.isToast == false ) {
                    switch ( pSceneTouchEvent.getAction() ) {
                    case MotionEvent.ACTION_OUTSIDE :
                    case TouchEvent.ACTION_UP :
                    	if ( mGrabbed ) {
                    		mGrabbed = false;
                    	
                    		Body body = getMyBody();
                            if ( body != null ) {
                                    // The velocity is cleared so the body doesn't keep moving
                                    // after release.
                                    body.setLinearVelocity( new Vector2( 0, 0 ) );
                            }
                            
                            myBody = null;
                    	}
                            break;
                    case TouchEvent.ACTION_DOWN:
                            this.actionDown( pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY );
                            break;
                    case TouchEvent.ACTION_MOVE:
                            MotionEvent m = pSceneTouchEvent.getMotionEvent();
                            // The event is passed to dumpEvent before the pointer is matched; the
                            // returned value decides nothing here.
                            this.hokey.dumpEvent( m, this.name , false);
                            for ( int i = 0; i < m.getPointerCount(); i++ ) {
                                    if ( this.pPointerId == m.getPointerId( i )  ) {
                                            this.actionMove( pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY );
                                    }
                            }
                            break; 
                    default :
                    }
            }
            return true;
    	}
}
