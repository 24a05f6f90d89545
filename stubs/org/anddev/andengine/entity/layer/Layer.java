// Stand-in for AndEngine's Layer: a list of entities updated in the order they were added.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.Shape;

public class Layer {
	private final ArrayList<Shape> mEntities = new ArrayList<Shape>();

	public void addEntity(final Shape pEntity) {
		this.mEntities.add(pEntity);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final Shape entity : new ArrayList<Shape>(this.mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
