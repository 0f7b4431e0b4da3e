/*
 * Checked exception that carries only a reason message.
 */
package world.holla.lib.exception;

public class ErrorException extends Exception {

    public ErrorException(String reason) {
        super(reason);
    }
}
