// Stand-in for io.objectbox.exception.UniqueViolationException of ObjectBox 2.8.0: thrown by a put
// whose value of a @Unique property is already held by another object of the box.
package io.objectbox.exception;

public class UniqueViolationException extends ConstraintViolationException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
