/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class Texture2D extends Object3D {

	public static final int FUNC_DECAL = 226;

	public Texture2D(Image2D image) {
		if (image == null) {
			throw new NullPointerException();
		}
	}

	/** No renderer reads the blending: nothing is kept */
	public void setBlending(int func) {
	}
}
