// Stand-in for io.objectbox.exception.DbException of ObjectBox 2.8.0: base of the store's errors.
package io.objectbox.exception;

public class DbException extends RuntimeException {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
