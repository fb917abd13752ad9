/*
 * Sorts an array of facelets in place with a recursive quicksort that uses isBehind as its
 * ordering, so tiles whose centers have larger z end up first, with operations counting the index
 * moves.
 */
package sybefen.cube;

final class Sorter
{
  private Facelet[] polygons;

  private int operations;

  public final void sort(Facelet[] polygons)
  {
    this.polygons = polygons;
    this.operations = 0;
    quickSort(0, this.polygons.length - 1);
  }

  private void quickSort(final int low, final int high)
  {
    int i = low;
    int j = high;
    // low + (high - low) / 2 picks the middle element without overflowing the sum.
    Facelet pivot = this.polygons[low + (high - low) / 2];

    while (i <= j)
    {
      while (pivot.isBehind(this.polygons[i]))
      {
        i++;
        this.operations++;
      }

      while (this.polygons[j].isBehind(pivot))
      {
        j--;
        this.operations++;
      }

      if (i <= j)
      {
        Facelet tmp = this.polygons[i];
        this.polygons[i] = this.polygons[j];
        this.polygons[j] = tmp;
        i++;
        j--;
      }
    }

    if (low < j)
      quickSort(low, j);
    if (i < high)
      quickSort(i, high);
  }

  Sorter(Cube cube, Marker marker)
  {
  }

}
