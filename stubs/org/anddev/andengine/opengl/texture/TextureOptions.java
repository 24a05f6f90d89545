// Stand-in for AndEngine's TextureOptions: named sets of filter options, kept but never used by a
// renderer.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions(false, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true);

	public final boolean mBilinear;
	public final boolean mPreMultipyAlpha;

	public TextureOptions(final boolean pBilinear, final boolean pPreMultipyAlpha) {
		this.mBilinear = pBilinear;
		this.mPreMultipyAlpha = pPreMultipyAlpha;
	}
}
