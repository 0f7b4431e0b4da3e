// Stand-in for io.objectbox.exception.NonUniqueResultException of ObjectBox 2.8.0: thrown by
// Query.findUnique() when more than one object matches.
package io.objectbox.exception;

public class NonUniqueResultException extends DbException {
    public NonUniqueResultException(String message) {
        super(message);
    }
}
