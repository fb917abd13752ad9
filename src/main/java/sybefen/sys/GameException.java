package sybefen.sys;

/**
 * This class is used to handle internal known exceptions.
 *
 */
public final class GameException extends RuntimeException {
    /**
     * Unchecked, so methods throwing it need not declare it.
     */
    public GameException() {
        super();
    }

    public GameException(final String message) {
        super(message);
    }
}
