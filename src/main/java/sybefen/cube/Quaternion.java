package sybefen.cube;

/**
 * Fields are only set in the constructor; multiply and conjugate return new instances.
 */
public final class Quaternion
{
  /* (non-Javadoc)
   * A quaternion has four real components: 
   * one real part w and three imaginary parts x, y and z. 
   */
  private double w = 0.0;

  private double x = 0.0;

  private double y = 0.0;

  private double z = 0.0;

  /**
   * Creates a quaternion from its four components
   */
  public Quaternion(double w, double x, double y, double z)
  {
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /* (non-Javadoc)
   * Computes the Hamilton product of this quaternion with another one.
   */
  public final Quaternion multiply(Quaternion q)
  {
    // The Hamilton product is not commutative, so a.multiply(b) generally differs from
    // b.multiply(a) and operand order matters.
    double ret_w = this.w * q.w - this.x * q.x - this.y * q.y - this.z * q.z;
    double ret_x = this.w * q.x + this.x * q.w + this.y * q.z - this.z * q.y;
    double ret_y = this.w * q.y - this.x * q.z + this.y * q.w + this.z * q.x;
    double ret_z = this.w * q.z + this.x * q.y - this.y * q.x + this.z * q.w;

    return new Quaternion(ret_w, ret_x, ret_y, ret_z);
  }

  /* (non-Javadoc)
   * Returns the complex conjugate: (w - xi - yj - zk)
   * _________________________________________________
   */
  public final Quaternion conjugate()
  {
    // For a unit quaternion this is also its inverse, which lets q * p * conjugate(q) rotate a
    // point.
    return new Quaternion(this.w, -this.x, -this.y, -this.z);
  }

  /**
   * return the vector part of the quaternion, ordered z, x, y.
   * @return Vector
   */
  public final double[] toVector()
  {
    // The z, x, y order matches the Point3D coords layout, so the array can be stored there
    // directly.
    return new double[] { this.z, this.x, this.y };
  }
}
