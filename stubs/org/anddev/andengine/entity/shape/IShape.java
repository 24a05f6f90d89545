// Stand-in for AndEngine's IShape: what the scene needs of a touch area.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.input.touch.TouchEvent;

public interface IShape {
	float getX();

	float getY();

	boolean contains(final float pX, final float pY);

	boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY);
}
