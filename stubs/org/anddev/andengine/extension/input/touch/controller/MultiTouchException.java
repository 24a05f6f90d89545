// Stand-in for AndEngine's MultiTouch extension: thrown where Android offers no multi-touch.
package org.anddev.andengine.extension.input.touch.controller;

public class MultiTouchException extends Exception {
	private static final long serialVersionUID = 1L;
}
