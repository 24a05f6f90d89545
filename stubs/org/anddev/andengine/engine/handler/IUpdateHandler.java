// Stand-in for AndEngine's IUpdateHandler: called once per engine update.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(final float pSecondsElapsed);

	void reset();
}
