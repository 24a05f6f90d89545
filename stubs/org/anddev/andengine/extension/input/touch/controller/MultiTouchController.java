// Stand-in for AndEngine's MultiTouch extension: hands each pointer's DOWN, MOVE and UP to the
// engine.
package org.anddev.andengine.extension.input.touch.controller;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.input.touch.TouchEvent;

public class MultiTouchController {
	public MultiTouchController() throws MultiTouchException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			throw new MultiTouchException();
		}
	}

	public boolean onHandleMotionEvent(final Engine pEngine, final View pView, final MotionEvent pMotionEvent) {
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			return pEngine.onTouchEvent(pView, TouchEvent.ACTION_DOWN, pMotionEvent.getActionIndex(), pMotionEvent);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			return pEngine.onTouchEvent(pView, TouchEvent.ACTION_UP, pMotionEvent.getActionIndex(), pMotionEvent);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = false;
			for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
				handled |= pEngine.onTouchEvent(pView, pMotionEvent.getActionMasked(), i, pMotionEvent);
			}
			return handled;
		default:
			return false;
		}
	}
}
