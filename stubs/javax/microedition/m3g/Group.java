/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {

	private Vector children = new Vector();

	public void addChild(Node child) {
		if (child == null || child == this) {
			throw new IllegalArgumentException();
		}
		children.addElement(child);
	}
}
