/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class Mesh extends Node {

	private Appearance appearance;

	public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
		if (vertices == null || submesh == null) {
			throw new NullPointerException();
		}
		this.appearance = appearance;
	}

	public Appearance getAppearance(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException();
		}
		return appearance;
	}
}
