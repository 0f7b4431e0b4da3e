// Stand-in for io.objectbox.exception.ConstraintViolationException of ObjectBox 2.8.0.
package io.objectbox.exception;

public class ConstraintViolationException extends DbException {
    public ConstraintViolationException(String message) {
        super(message);
    }
}
