package sybefen.cube;

final class Placeholder
{
  /**
   * The constructor has no effect and changes neither argument.
   */
  Placeholder(Cube cube, Marker marker)
  {
  // nothing to execute!
  }
}
