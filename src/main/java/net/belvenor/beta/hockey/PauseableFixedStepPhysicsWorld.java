/*
 * Fixed-step Box2D world that can be frozen. While paused, onUpdate skips the simulation step but
 * still runs queued runnables and updates physics connectors, so work posted to the update thread
 * keeps running and sprites keep following their bodies. The constructors pass their arguments
 * straight to the matching FixedStepPhysicsWorld constructors.
 */
package net.belvenor.beta.hockey;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;

public class PauseableFixedStepPhysicsWorld extends FixedStepPhysicsWorld {

	protected boolean paused = false;
	
	public PauseableFixedStepPhysicsWorld(int pStepsPerSecond, Vector2 pGravity,
			boolean pAllowSleep, int pVelocityIterations, int pPositionIterations) {
		super(pStepsPerSecond, pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
	}

	public PauseableFixedStepPhysicsWorld(int pStepsPerSecond, Vector2 pGravity,
			boolean pAllowSleep) {
		super(pStepsPerSecond, pGravity, pAllowSleep);
	}

	public PauseableFixedStepPhysicsWorld(int pStepsPerSecond,
			int pMaximumStepsPerUpdate, Vector2 pGravity, boolean pAllowSleep,
			int pVelocityIterations, int pPositionIterations) {
		super(pStepsPerSecond, pMaximumStepsPerUpdate, pGravity, pAllowSleep, pVelocityIterations,
				pPositionIterations);
	}

	public PauseableFixedStepPhysicsWorld(int pStepsPerSecond,
			int pMaximumStepsPerUpdate, Vector2 pGravity, boolean pAllowSleep) {
		super(pStepsPerSecond, pMaximumStepsPerUpdate, pGravity, pAllowSleep);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Unpaused updates are handled entirely by the superclass, which steps at its fixed rate.
		if(!paused){
			super.onUpdate(pSecondsElapsed);
		}else{
			// While paused, skip the physics step but keep runnables and connectors updated
			mRunnableHandler.onUpdate(pSecondsElapsed);
			mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
		}
	}
	
	public boolean isPaused(){
		return paused;
	}
	
	public void setPaused(boolean v){
		paused = v;
	}
}
