/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {

	public static final int RGBA = 100;

	private int format;
	private Image image;

	public Image2D(int format, Object image) {
		this.format = format;
		this.image = (Image) image;
	}
}
