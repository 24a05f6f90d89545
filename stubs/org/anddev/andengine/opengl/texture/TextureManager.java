// Stand-in for AndEngine's TextureManager: keeps the textures it is given to load.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.Arrays;

public class TextureManager {
	private final ArrayList<Texture> mTexturesLoaded = new ArrayList<Texture>();

	public void loadTextures(final Texture... pTextures) {
		this.mTexturesLoaded.addAll(Arrays.asList(pTextures));
	}
}
