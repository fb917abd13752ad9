/*
 * Declares an empty class whose instance Sorter's constructor accepts and ignores.
 */
package sybefen.cube;

final class Marker
{
}
