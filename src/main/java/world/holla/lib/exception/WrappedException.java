package world.holla.lib.exception;

/**
 * Wraps another {@link java.lang.Throwable} which is the cause of this exception (using the method {@link #getCause()}).
 */
public class WrappedException extends Exception {
    /**
     * The message comes from the throwable, as Throwable's cause constructor does.
     */
    public WrappedException(Throwable throwable) {
        super(throwable);
    }
}
