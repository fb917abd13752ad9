/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package sybefen.cube2;

public final class CubeException extends RuntimeException{

	public CubeException(){}
}
