/*
 * Network error that extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package chat.yee.android.data.exception;

public class NetworkException extends Throwable {

    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
