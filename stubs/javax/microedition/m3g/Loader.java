/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Loader {

	/** Loads the named image resource as an Image2D; a missing one throws IOException */
	public static Object3D[] load(String name) throws IOException {
		return new Object3D[] { new Image2D(Image2D.RGBA, Image.createImage(name)) };
	}
}
