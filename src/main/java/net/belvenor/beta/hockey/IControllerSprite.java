/*
 * Contract for a touch-driven shape: actionDown starts control from a scene touch, actionMove
 * follows it, and isControlled reports whether control is active.
 */
package net.belvenor.beta.hockey;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.input.touch.TouchEvent;

public interface IControllerSprite extends IShape{
	void actionDown( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	void actionMove( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	boolean isControlled();
}
