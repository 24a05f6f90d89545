// Stand-in for AndEngine's ITextureSource: an image with a pixel size.
package org.anddev.andengine.opengl.texture.source;

public interface ITextureSource {
	int getWidth();

	int getHeight();
}
