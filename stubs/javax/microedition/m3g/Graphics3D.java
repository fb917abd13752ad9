/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {

	private static Graphics3D instance;

	private Graphics target;

	public static synchronized Graphics3D getInstance() {
		if (instance == null) {
			instance = new Graphics3D();
		}
		return instance;
	}

	public void bindTarget(Object target) {
		if (this.target != null) {
			throw new IllegalStateException();
		}
		this.target = (Graphics) target;
	}

	public void releaseTarget() {
		target = null;
	}

	/** Clears the bound target to the background colour, or to black without one */
	public void clear(Background background) {
		fill(background == null ? 0 : background.getColor());
	}

	/** Draws no meshes: fills the bound target with the world's background colour */
	public void render(World world) {
		if (world.getBackground() != null) {
			fill(world.getBackground().getColor());
		}
	}

	private void fill(int color) {
		if (target == null) {
			throw new IllegalStateException();
		}
		target.setColor(color & 0xFFFFFF);
		target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
	}
}
