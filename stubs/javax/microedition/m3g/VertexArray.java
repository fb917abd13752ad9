/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class VertexArray extends Object3D {

	public VertexArray(int numVertices, int numComponents, int componentSize) {
	}

	/** No renderer reads the vertices: nothing is kept */
	public void set(int firstVertex, int numVertices, byte[] values) {
	}
}
