/*
 * Application-level error that extends Throwable directly, so catch blocks for Exception do not
 * catch it.
 */
package chat.yee.android.data.exception;

public class AppException extends Throwable {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
