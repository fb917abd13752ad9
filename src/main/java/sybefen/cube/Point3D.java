/*
 * Holds one mutable point in space, rotates it with a quaternion and projects it to screen pixels
 * around the center of the current display. The projected pair is cached and reused until setX,
 * setY or rotate marks the point dirty.
 */
package sybefen.cube;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import sybefen.engine.DisplayManager;

public final class Point3D
{
  // index 0 holds z, 1 holds x, 2 holds y, 3 the homogeneous w
  private double[] coords;

  private int centerX = 0;

  private int centerY = 0;

  private int[] projected;

  private boolean dirty = true;

  public Point3D(double x, double y, double z)
  {
    this.coords = new double[4];

    this.coords[1] = x;
    this.coords[2] = y;
    this.coords[0] = z;

    this.coords[3] = 1.0d;

    // A current Displayable must exist at construction, since every point, including those from
    // midpoint, records half its width and height as the screen origin.
    Display disp = DisplayManager.getDisplay();
    Displayable current = disp.getCurrent();
    this.centerX = current.getWidth() / 2;
    this.centerY = current.getHeight() / 2;
  }

  public final double getX()
  {
    return this.coords[1];
  }

  public final double getY()
  {
    return this.coords[2];
  }

  public final double getZ()
  {
    return this.coords[0];
  }

  public final void setX(double x)
  {
    this.dirty = true;
    this.coords[1] = x;
  }

  public final void setY(double y)
  {
    this.dirty = true;
    this.coords[2] = y;
  }

  public final void rotate(Point3D p, double angle)
  {
    double sinPHI = Math.sin(angle / 2);
    double cosPHI = Math.cos(angle / 2);

    Quaternion r =
      new Quaternion(cosPHI, p.coords[1] * sinPHI, p.coords[2] * sinPHI, p.coords[0] * sinPHI);

    Quaternion point =
      new Quaternion(0.0, this.coords[1], this.coords[2], this.coords[0]);

    // The axis should have unit length; only then is the conjugate the inverse of r and the
    // point's distance from the origin kept.
    this.coords = r.multiply(point).multiply(r.conjugate()).toVector();

    this.dirty = true;
  }

  /**
   * Projects the point onto the screen; the last projection is
   * reused while the point has not moved.
   */
  public final int[] project(int zoomFactor, double hAngle)
  {
    if (!this.dirty)
    {
      // The cached array itself is returned, so callers share it.
      return this.projected;
    }

    int[] result = new int[2];

    // Example: with zoom 10, z 0, x 1, y 1 and screen center 60, 80 the result is 70, 70; y is
    // negated because screen rows grow downward.
    result[0] =
      (int) (0.35 * this.coords[0] * zoomFactor * Math.sin(-hAngle)
             + this.coords[1] * zoomFactor);

    result[1] =
      (int) (-0.35 * this.coords[0] * zoomFactor * Math.sin(-hAngle)
             - this.coords[2] * zoomFactor);

    result[0] += this.centerX;
    result[1] += this.centerY;

    this.dirty = false;
    this.projected = result;
    return result;

  }

  public final Point3D midpoint(Point3D p)
  {
    double mx = 0.5d * (p.coords[1] + this.coords[1]);
    double my = 0.5d * (p.coords[2] + this.coords[2]);
    double mz = 0.5d * (p.coords[0] + this.coords[0]);

    return new Point3D(mx, my, mz);
  }
}
