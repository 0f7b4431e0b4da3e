/*
 * Checked exception that carries only a message describing a state.
 */
package world.holla.lib.exception;

public class StateException extends Exception {

    public StateException(String msg) {
        super(msg);
    }
}
