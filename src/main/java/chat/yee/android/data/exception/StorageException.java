/*
 * Storage error that extends Throwable directly, so catch blocks for Exception do not catch it.
 * Its last constructor also passes the suppression and stack-trace flags.
 */
package chat.yee.android.data.exception;

public class StorageException extends Throwable {

    public StorageException() {
    }

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }

    public StorageException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
